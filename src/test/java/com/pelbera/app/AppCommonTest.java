/*
 * Calls AppCommon's notification and image-size helpers directly and inspects what reaches the
 * shadow NotificationManager and preferences. One test checks that a newer video notification
 * carries its own URL and that the progress notification has a registered channel. The other
 * covers the notification-settings dialog, the GPS and permission notifications, and which resize
 * path is chosen for a given density and login.
 */
package com.pelbera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.pelbera.AppTestCase;
import com.pelbera.activities.WhatsNextActivity;
import com.pelbera.app_data.LoginCallResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class AppCommonTest extends AppTestCase {
    @Test
    public void videoNotificationOpensTheNewestVideoAndProgressHasAChannel() throws Exception {
        storeLogin("alps2026", "trip123", "going_on_trip");
        AppCommon common = AppCommon.getInstance();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The ids 2020 and 2021 differ, so both notifications are kept. The second's content
        // intent must carry its own VIDEO_URL extra, not the first one's.
        common.showNotification("Your video", "/trip/first.mp4", app, 2020);
        common.showNotification("Your video", "/trip/second.mp4", app, 2021);
        assertEquals("/trip/second.mp4", shadowOf(shadowOf(nm).getNotification(2021).contentIntent).getSavedIntent().getStringExtra("VIDEO_URL"));

        common.showNotificationProgressIndicator(app, "Uploading");
        // The progress notification is posted under id 0 and appears only after main-looper work
        // runs, hence the wait.
        waitFor(() -> shadowOf(nm).getNotification(0) != null);
        String channel = shadowOf(nm).getNotification(0).getChannelId();
        assertNotNull(channel);
        assertNotNull(nm.getNotificationChannel(channel));
    }

    @Test
    public void uncalledNotificationsAndResizePaths() throws Exception {
        AppCommon common = AppCommon.getInstance();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // With notifications disabled and the dialog preference on, the settings alert is shown.
        // Its negative button must turn the preference off.
        shadowOf(nm).setNotificationsEnabled(false);
        prefs().set("IS_APP_NOTIFICATIONS_DIALOG_ON", true);
        common.showNotificationSettingsAlert(Robolectric.buildActivity(WhatsNextActivity.class).setup().get());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().isSet("IS_APP_NOTIFICATIONS_DIALOG_ON"));

        common.sendGPSNotification("Turn on location", app, 7);
        common.sendLocationAndStoragePermissionNotification("Allow location", app, 8);
        Notification gps = shadowOf(nm).getNotification(7);
        assertEquals("Turn on location", shadowOf(gps).getContentText());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gps.contentIntent).getSavedIntent().getAction());
        // This content intent holds a stack of intents, and the last one opens this app's details
        // page in system settings.
        Intent[] stack = shadowOf(shadowOf(nm).getNotification(8).contentIntent).getSavedIntents();
        Intent details = stack[stack.length - 1];
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());

        // Each storeLogin call overwrites the stored login, but each result is kept and passed
        // explicitly. getResizePathByDensity therefore sees the intended login each time.
        LoginCallResult gallery = storeLogin("rome2026", "trip456", "going_on_trip");
        LoginCallResult upload = storeLogin("alps2026", "trip123", "going_on_trip");
        // The login matters as well as the flag. With density 2 on the gallery login, false gives
        // thumb_large and true gives resize_large, while the upload login gets a resize path even
        // with false, at densities 5 and 9.
        assertEquals("thumb_large", common.getResizePathByDensity(2, false, gallery));
        assertEquals("resize_large", common.getResizePathByDensity(2, true, gallery));
        assertEquals("resize_xxlarge", common.getResizePathByDensity(5, false, upload));
        assertEquals("thumb_lid", common.getResizePathByDensity(0, false, gallery));
        assertEquals("resize", common.getResizePathByDensity(9, false, upload));
    }
}
