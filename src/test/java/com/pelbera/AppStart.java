package com.pelbera;

import com.pelbera.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The README's start command: the launcher against the server stand-in, and the screen it opens. */
public class AppStart extends AppTestCase {
    @Test
    public void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> app.getSharedPreferences("gtv_preferences", 0).contains("BRANDING"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("Opened: " + nextActivity().getComponent().getShortClassName());
    }
}
