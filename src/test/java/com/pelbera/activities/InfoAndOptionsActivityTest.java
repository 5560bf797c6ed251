/*
 * Checks the info screen's album figures and cut-off countdown for two logins, one with a cut-off
 * ahead and one with it passed. The info helper opens the activity and waits until the total-count
 * label reads the expected text. It then runs one more second of main-looper time so the countdown
 * has drawn before any assertion.
 */
package com.pelbera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.app.AppCommon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class InfoAndOptionsActivityTest extends AppTestCase {
    private InfoAndOptionsActivity info(String figures) {
        InfoAndOptionsActivity info = Robolectric.buildActivity(InfoAndOptionsActivity.class).setup().get();
        TextView total = info.findViewById(R.id.tvTotalAlbumCount);
        waitFor(() -> total.getText().toString().equals(figures));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return info;
    }

    private static String text(InfoAndOptionsActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void countsDownToACutOffAheadInTheBrandColours() throws Exception {
        // Branding is loaded first because the web URL colour compared below comes from the brand
        // settings. In showsZerosForAPassedCutOff no colour is checked, so that step is left out
        // there.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> AppCommon.BRAND_SETTINGS != null);
        storeLogin("alps2026", "trip123", "going_on_trip");
        InfoAndOptionsActivity info = info("25 shared, 75 spaces left");
        assertEquals(Color.parseColor("#80D8FF"), ((TextView) info.findViewById(R.id.tvWebUrl)).getCurrentTextColor());
        String time = text(info, R.id.tvTime);
        // Six two-digit fields, each with a unit letter and a trailing space. An example is 01m
        // 02w 03d 04h 05m 06s with one space after the s.
        assertTrue(time, time.matches("\\d\\dm \\d\\dw \\d\\dd \\d\\dh \\d\\dm \\d\\ds "));
        assertNotEquals("00m 00w 00d 00h 00m 00s ", time);
        Thread.sleep(1000); // each tick reads the wall clock
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A real second has passed since the first read, so the seconds field must now differ.
        assertNotEquals(time, text(info, R.id.tvTime));
    }

    @Test
    public void showsZerosForAPassedCutOff() throws Exception {
        storeLogin("rome2026", "trip456", "going_on_trip");
        InfoAndOptionsActivity info = info("0 shared, 50 spaces left");
        // The passed cut-off text has a different layout from the running countdown, with two
        // spaces after the first field and no trailing space. It is therefore matched exactly
        // rather than by the pattern.
        assertEquals("00m  00w 00d 00h 00m 00s", text(info, R.id.tvTime));
        assertEquals("0", text(info, R.id.tvPostedToday));
    }
}
