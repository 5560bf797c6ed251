/*
 * Base class for Robolectric tests. Before each test it starts an ApiServer, routes the JVM's
 * HTTPS traffic to it through proxy properties, registers Picasso's provider and clears static
 * state that the app keeps between tests in one JVM, and after each test it stops the server.
 * Subclasses use helpers that share the protected server and app fields. storeLogin posts to the
 * server and writes the answer into PreferenceKeeper, waitFor pumps the main looper until a
 * condition holds, deviceReady grants permissions and enables GPS, and nextActivity pops the next
 * started intent.
 */
package com.pelbera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.pelbera.app.AppCommon;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.LoginCallResult;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** Starts the server stand-in for each test, points the app at it and resets the app's singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        System.setProperty("java.awt.headless", "true");
        server = ApiServer.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("s3.stub.root", Files.createTempDirectory("s3").toString());
        app = RuntimeEnvironment.getApplication();
        // A device starts the manifest's providers with the app; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelbera.com.squareup.picasso");
        // Each of these four fragment classes has a static field named instance, and nulling it
        // means each test starts with none set. Class.forName throws ClassNotFoundException if a
        // name here stops matching a class.
        for (String c : new String[]{"com.pelbera.fragments.homefragments.GalleryFragment",
                "com.pelbera.fragments.homefragments.DocumentsFragment",
                "com.pelbera.fragments.homefragments.KeepsakeVideoFragment",
                "com.pelbera.fragments.homefragments.MoreFragment"}) {
            clearStatic(Class.forName(c), "instance");
        }
        // Static fields live as long as the JVM, not a single test. The brand settings, upload
        // queue and progress counters are therefore reset so a value from one test cannot leak
        // into the next.
        AppCommon.BRAND_SETTINGS = null;
        AppCommon.UPLOAD_IMAGES_QUEUE = null;
        AppCommon.getInstance().setCurrentProgress(0);
        AppCommon.getInstance().setMaxProgress(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Throws NoSuchFieldException when the field is absent. A field of that name that is not
     * static is left untouched, since there is no instance to clear it on.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        if (Modifier.isStatic(f.getModifiers())) f.set(null, null);
    }

    protected PreferenceKeeper prefs() {
        return PreferenceKeeper.getInstance(app);
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    protected void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 seconds. Before each check it idles the main looper so
        // callbacks posted from worker threads run. The check comes before the deadline test, so a
        // condition that turns true on the final pass still returns rather than failing.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Grants what validatePermissions checks and turns location on, as on a set-up device. */
    protected void deviceReady() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Logs in on the server directly and stores the result as the app does after a login. */
    protected LoginCallResult storeLogin(String user, String password, String userType) throws Exception {
        // The arguments are spliced in without JSON escaping, so they must not contain quotes or
        // backslashes. First name, last name and brand are fixed.
        String body = "{\"username\":\"" + user + "\",\"password\":\"" + password + "\",\"first_name\":\"Ann\","
                + "\"last_name\":\"Lee\",\"brand\":\"brt\",\"user_type\":\"" + userType + "\",\"device_type\":\"android\"}";
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.BASE + "mobile/v1/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException for an error status, so a refused login fails the
        // calling test here, before anything is stored.
        LoginCallResult result = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), LoginCallResult.class);
        prefs().setUserDetails(result);
        prefs().set("LOGIN_STATUS_RESKIN", false);
        prefs().set("USERNAME", user);
        // Only the type going_on_trip marks the user as travelling. Any other value sets
        // following-from-home instead, so exactly one of the two flags is true.
        prefs().set("IS_GOING_ON_TRIP", userType.equals("going_on_trip"));
        prefs().set("IS_FOLLOWING_FROM_HOME", !userType.equals("going_on_trip"));
        return result;
    }

    protected Intent nextActivity() {
        // Robolectric removes the intent it returns, so a second call yields the next one, or null
        // when none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static File downloadFolder(LoginCallResult login) {
        // For example, an order with group name Alps and id 101 maps to a folder named Alps_101
        // under FOLDER_PATH.
        return new File(com.pelbera.app.AppConstant.FOLDER_PATH, login.getOrder().getGroup_name() + "_" + login.getOrder().getId());
    }
}
