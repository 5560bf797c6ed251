/*
 * Checks that a traveller's help flow reaches the brand's FAQ page. With no brand settings loaded,
 * the FAQ button starts nothing. After the splash loads branding and a trip login is stored,
 * home's help tab opens HelpKeepsakeVideoActivity. Its FAQ button opens WebActivity, titled FAQs
 * and loading the FAQ URL with the brand slug appended, whose back arrow finishes it.
 */
package com.pelbera.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbera.AppTestCase;
import com.pelbera.BuildConfig;
import com.pelbera.R;
import com.pelbera.app.AppCommon;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpActivityTest extends AppTestCase {
    @Test
    public void keepsakeHelpFaqOpensTheWebScreen() throws Exception {
        // Before the brand's settings load, the FAQ button opens nothing (and does not crash).
        Robolectric.buildActivity(HelpActivity.class).setup().get().findViewById(R.id.btnFAQ).performClick();
        assertEquals(null, nextActivity());
        // Running the splash is what loads AppCommon.BRAND_SETTINGS from the server. The wait that
        // follows makes sure the FAQ URL can be built from the brand's slug.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> AppCommon.BRAND_SETTINGS != null);
        storeLogin("rome2026", "trip456", "going_on_trip");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        while (nextActivity() != null) ;
        home.findViewById(R.id.Help).performClick();
        Intent help = nextActivity();
        assertEquals(HelpKeepsakeVideoActivity.class.getName(), help.getComponent().getClassName());
        Robolectric.buildActivity(HelpKeepsakeVideoActivity.class, help).setup().get().findViewById(R.id.btnFAQ).performClick();
        Intent faq = nextActivity();
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, faq).setup().get();
        assertEquals("FAQs", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(BuildConfig.FAQ_URL + "brt-tours", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.backArrow).performClick();
        assertEquals(true, web.isFinishing());
    }
}
