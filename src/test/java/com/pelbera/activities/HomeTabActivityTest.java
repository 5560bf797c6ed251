/*
 * Drives HomeTabActivity with logins stored through the server and checks what it shows. This
 * covers the first fragment, which tabs are visible, the document badge, location listeners across
 * pause and resume, and a restart when the order's screen mode changes on the server. Each test
 * stores a login before building home, because home reads the stored user while it is set up.
 */
package com.pelbera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.fragments.homefragments.GalleryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

public class HomeTabActivityTest extends AppTestCase {
    /**
     * Home fetches order info asynchronously. Waiting until PreferenceKeeper holds it ensures the
     * answer has been applied before a test reads tab visibility or the badge.
     */
    private HomeTabActivity home() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        waitFor(() -> prefs().getOrderInfo() != null);
        return home;
    }

    @Test
    public void adminOnTripSeesMapAndMessagingAndTheGallery() throws Exception {
        storeLogin("alpsadmin", "admin123", "going_on_trip");
        HomeTabActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof GalleryFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabMap).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabMessaging).getVisibility());
    }

    @Test
    public void travellerWithoutMapUseSeesNeitherAndTheDocumentCount() throws Exception {
        storeLogin("alps2026", "trip123", "going_on_trip");
        // The count is stored before home is built, so home reads 3 during setup and the badge
        // shows the text 3 rather than staying gone.
        prefs().setDocument(3);
        HomeTabActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.tabMap).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tabMessaging).getVisibility());
        TextView badge = home.findViewById(R.id.tvDocumentCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void locationUpdatesStopWhenHomePausesAndStartAgainOnResume() throws Exception {
        // Permissions and GPS must be ready before setup for home to register a location listener
        // at all. Without that, the first assertFalse would fail and pause and resume would prove
        // nothing.
        deviceReady();
        storeLogin("alps2026", "trip123", "going_on_trip");
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        assertFalse(location.getLocationUpdateListeners().isEmpty());
        controller.pause();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
        controller.resume();
        assertFalse(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void changedScreenModeRestartsHome() throws Exception {
        storeLogin("alps2026", "trip123", "going_on_trip");
        // Changes order 101 on the server so its show_screen no longer matches the stored login.
        // Home then stores the new value, finishes and starts a fresh HomeTabActivity, which the
        // following lines check.
        server.order(101).addProperty("show_screen", "photo_gallery");
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        waitFor(() -> controller.get().isFinishing());
        Intent restart = nextActivity();
        assertEquals(HomeTabActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("photo_gallery", prefs().getUserDetails().getShow_screen());
        HomeTabActivity again = Robolectric.buildActivity(HomeTabActivity.class, restart).setup().get();
        // Building home again from the restart intent shows the keepsake video tab that
        // photo_gallery mode brings.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tabKeepsakeVideo).getVisibility());
    }
}
