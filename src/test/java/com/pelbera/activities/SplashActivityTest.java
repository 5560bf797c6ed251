/*
 * Checks where the splash screen routes: a fresh start loads branding and opens login, while a
 * stored login opens home. The helper asserts that the splash's content view has one child and
 * waits for brand settings. It then runs three seconds of main-looper time, so navigation the
 * splash posts later has run before the next intent is read.
 */
package com.pelbera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.pelbera.AppTestCase;
import com.pelbera.app.AppCommon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTestCase {
    private Intent routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        waitFor(() -> AppCommon.BRAND_SETTINGS != null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return nextActivity();
    }

    @Test
    public void firstStartLoadsBrandingAndOpensLogin() {
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        assertEquals("brt-tours", AppCommon.BRAND_SETTINGS.getDomain_slug());
        // The branding answer is also cached as text in preferences under BRANDING, alongside the
        // parsed AppCommon.BRAND_SETTINGS.
        assertTrue(prefs().getString("BRANDING").contains("brt-tours"));
    }

    @Test
    public void storedGalleryUserOpensHome() throws Exception {
        storeLogin("rome2026", "trip456", "going_on_trip");
        assertEquals(HomeTabActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }
}
