/*
 * Exercises LoginActivity end to end against the server and the Firestore and Messaging instances.
 * A trip login stores the user and writes a traveller record, then passes through the permission
 * screen to home. A home follower goes straight home with no record, refused input and logins stay
 * on the screen, and a remembered login prefills and locks fields. The helpers fill the four text
 * fields in order, read a traveller document synchronously and wait for the next started activity.
 */
package com.pelbera.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.LoginCallResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class LoginActivityTest extends AppTestCase {

    /** The login screen on a device with Play services and location on (permissions not granted). */
    private LoginActivity openLogin() {
        // Registers a package under the Play services name, so that checks on installed packages
        // find it present.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void logIn(LoginActivity login, String... fields) {
        // fields needs at least four values, in the order username, password, first name and last
        // name. Extra values are ignored, and fewer than four throw
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.etUsername, R.id.etPassword, R.id.etFirstName, R.id.etLastName};
        for (int i = 0; i < ids.length; i++) ((EditText) login.findViewById(ids[i])).setText(fields[i]);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static Map<String, Object> traveller(int order, int user) {
        // getResult is called straight after get, so the Firestore task must already be complete.
        // getData is null when the document does not exist, which
        // followingFromHomeOpensHomeWithoutRecord relies on.
        return FirebaseFirestore.getInstance().collection("orders").document(String.valueOf(order))
                .collection("users").document(String.valueOf(user)).get().getResult().getData();
    }

    private Intent waitForNextActivity() {
        // The peek leaves the intent queued, so nextActivity below returns and removes that same
        // intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextActivity();
    }

    @Test
    public void goingOnTripLoginWritesTravellerThenTokenAndLocationFollow() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.checkBoxGoingOnTrip).performClick();
        logIn(login, "alps2026", "trip123", "Ann", "Lee");
        Intent next = waitForNextActivity();
        assertEquals(AllowPermissionsActivity.class.getName(), next.getComponent().getClassName());
        LoginCallResult stored = prefs().getUserDetails();
        assertEquals(101, stored.getOrder().getId());
        assertEquals("alps2026", prefs().getString("USERNAME"));
        assertFalse(prefs().isLogOutSet("LOGIN_STATUS_RESKIN"));
        int user = stored.getOrderAppUser().getId();
        Map<String, Object> record = traveller(101, user);
        assertEquals("Ann", record.get("firstName"));
        // Firestore hands back whole numbers as Long, so the admin flag is compared with 0L; an
        // Integer 0 would not be equal.
        assertEquals(0L, record.get("isAdmin"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), record.get("deviceToken"));

        // The token service started by the login writes the current token into the record.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GroupsFCMTokenUpdateService.class.getName(), service.getComponent().getClassName());
        // A token different from the login-time one, so the service's own write can be told apart
        // from what the login wrote.
        prefs().set("FCM_TOKEN", "refreshed-token");
        // Runs onStartCommand with flags 0 and start id 1 on a service created from the very
        // intent the login started.
        Robolectric.buildService(GroupsFCMTokenUpdateService.class, service).create().startCommand(0, 1);
        waitFor(() -> "refreshed-token".equals(traveller(101, user).get("deviceToken")));

        // The permission screen asks for what validatePermissions checks, then opens home.
        AllowPermissionsActivity allow = Robolectric.buildActivity(AllowPermissionsActivity.class, next).setup().get();
        allow.findViewById(R.id.btnAllow).performClick();
        String[] asked = shadowOf(allow).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, asked);
        deviceReady();
        // new int[4] is four zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted. deviceReady just before makes the app's own
        // permission checks agree with that answer.
        allow.onRequestPermissionsResult(AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE_AND_LOCATION, asked, new int[4]);
        Intent home = nextActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());

        // Each home resume sends one location fix into the record.
        Robolectric.buildActivity(HomeTabActivity.class, home).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.5);
        fix.setLongitude(7.9);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The coordinates are stored as strings in the record, so the latitude 46.5 is awaited as
        // the text "46.5".
        waitFor(() -> "46.5".equals(traveller(101, user).get("latitude")));
        assertEquals("7.9", traveller(101, user).get("longitude"));
    }

    @Test
    public void followingFromHomeOpensHomeWithoutRecord() {
        deviceReady();
        LoginActivity login = openLogin();
        login.findViewById(R.id.checkBoxFollowingHome).performClick();
        logIn(login, "rome2026", "trip456", "Ann", "Lee");
        assertEquals(HomeTabActivity.class.getName(), waitForNextActivity().getComponent().getClassName());
        assertTrue(prefs().isSet("IS_FOLLOWING_FROM_HOME"));
        // Null means no traveller document exists for order 102 and this user.
        assertNull(traveller(102, prefs().getUserDetails().getOrderAppUser().getId()));
    }

    @Test
    public void refusedLoginsStayOnLogin() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.checkBoxGoingOnTrip).performClick();
        // An empty last name fails local validation and sets an error on the field. No request or
        // dialog results yet.
        logIn(login, "alps2026", "trip123", "Ann", "");
        assertEquals(login.getString(R.string.msgEnterLastName), ((EditText) login.findViewById(R.id.etLastName)).getError().toString());

        logIn(login, "alps2026", "wrong", "Ann", "Lee");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid username or password.", shadowOf(wrong).getMessage().toString());

        logIn(login, "oak2026", "trip789", "Ann", "Lee");
        // getLatestAlertDialog keeps returning the earlier dialog, so the wait is for a different
        // dialog object.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != wrong);
        assertEquals("This is not the right app. Please use the OAK app.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(prefs().getUserDetails());
        assertNull(nextActivity());
        // None of the three refused attempts stored a login, started a screen or added a user to
        // order 101 on the server.
        assertEquals(0, server.order(101).getAsJsonArray("app_users").size());
    }

    @Test
    public void rememberedLoginLocksNamesAndBoxesActAsRadioPair() throws Exception {
        storeLogin("alps2026", "trip123", "going_on_trip");
        prefs().set("REMEMBER_ME", true);
        prefs().set("FIRST_NAME", "Ann");
        LoginActivity login = openLogin();
        assertEquals("trip123", ((TextView) login.findViewById(R.id.etPassword)).getText().toString());
        assertEquals("Ann", ((TextView) login.findViewById(R.id.etFirstName)).getText().toString());
        assertFalse(login.findViewById(R.id.etFirstName).isEnabled());
        ((EditText) login.findViewById(R.id.etPassword)).setText("other");
        assertTrue(login.findViewById(R.id.etFirstName).isEnabled());

        CheckBox trip = login.findViewById(R.id.checkBoxGoingOnTrip);
        CheckBox home = login.findViewById(R.id.checkBoxFollowingHome);
        assertTrue(trip.isChecked());
        // Two clicks on the home box leave it checked and trip unchecked. The boxes act as a radio
        // pair, so clicking the box that is already checked does not clear it.
        home.performClick();
        home.performClick();
        assertTrue(home.isChecked());
        assertFalse(trip.isChecked());
    }
}
