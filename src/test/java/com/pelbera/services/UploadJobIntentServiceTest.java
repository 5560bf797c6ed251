/*
 * Robolectric tests of the photo upload flow for order 101, run against the local ApiServer and an
 * S3 client that keeps objects as files under the s3.stub.root folder. Helpers set up each step:
 * photo() puts a real JPEG in MediaStore, clickUpload() stores a login and opens the home screen,
 * queue() fills AppCommon's static upload queue, and runJob() runs the job's onHandleWork and
 * waits for it. Results are read from the result notification, the files in the S3 folder and the
 * server's list of photo titles. The expected counts (27 after two uploads, 26 after one) imply
 * the order starts with 25 photos, so a limit of 25 is full and 26 leaves one space.
 */
package com.pelbera.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.activities.CustomGalleryActivity;
import com.pelbera.activities.HomeTabActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.GalleryImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;

import stubserver.ApiServer;

public class UploadJobIntentServiceTest extends AppTestCase {

    /** A small JPEG saved among the device's photos (MediaStore); its file path. */
    private String photo() throws Exception {
        ContentValues row = new ContentValues();
        // The nanoTime suffix gives every inserted row its own name, so two calls in one test make
        // two photos.
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "trip" + System.nanoTime() + ".jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The DATA column holds the file path MediaStore gave the new row, and the JPEG bytes are
        // written to that path.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(0));
            // ImageIO.write cannot create missing folders, so the parent is made first.
            f.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", f);
            return f.getPath();
        }
    }

    /** Home screen of order 101's traveller; clicks the header's upload button once the order is known. */
    private void clickUpload() throws Exception {
        storeLogin("alps2026", "trip123", "going_on_trip");
        deviceReady();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        Object header = home.getSupportFragmentManager().findFragmentById(R.id.homeHeader);
        // Polls the header fragment's private orderInfo field through reflection, so the click
        // waits until the order has loaded.
        waitFor(() -> ReflectionHelpers.getField(header, "orderInfo") != null);
        home.findViewById(R.id.btnUploadPhotos).performClick();
    }

    /** Keeps order 101's info as the home screen does. */
    private void storeOrderInfo() throws Exception {
        // Reads order 101 from the ApiServer as UTF-8 JSON. Call it after changing the order on
        // the server, or the saved copy keeps the old values.
        prefs().set("ORDER_INFO", new String(new URL(ApiServer.BASE + "mobile/v1/orders/101").openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** What CustomGalleryActivity does with picked photos. */
    private void queue(String... paths) {
        // The queue is a static shared by all tests, so a fresh one drops images left by an
        // earlier test.
        AppCommon.UPLOAD_IMAGES_QUEUE = new ConcurrentLinkedQueue<>();
        for (String p : paths) {
            GalleryImage image = new GalleryImage();
            image.setPath(p);
            AppCommon.UPLOAD_IMAGES_QUEUE.add(image);
        }
        UploadJobIntentService.enqueueWork(app, new Intent(), paths.length);
    }

    /** Runs the queued job on a worker thread, as JobIntentService does, until it and its progress bar end. */
    private String runJob() {
        UploadJobIntentService service = Robolectric.buildService(UploadJobIntentService.class).create().get();
        // onHandleWork is called directly on its own thread, so the test does not depend on
        // enqueueWork starting the job.
        Thread t = new Thread(() -> service.onHandleWork(new Intent()));
        t.start();
        // Both must hold: the thread has ended and max progress is back to 0, which ends the
        // progress bar.
        waitFor(() -> !t.isAlive() && AppCommon.getInstance().getMaxProgress() == 0);
        return resultText();
    }

    private String resultText() {
        // Null when nothing has been posted under 1002, which lets callers poll for the result.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1002);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    private int s3Count() {
        File dir = new File(System.getProperty("s3.stub.root"), "brt-trip-photos/orders/101/images");
        // list() is null when no upload has made the folder yet, and that counts as 0.
        return dir.list() == null ? 0 : dir.list().length;
    }

    @Test
    public void twoPickedPhotosAreUploadedAndListed() throws Exception {
        photo();
        photo();
        clickUpload();
        Intent open = nextActivity();
        assertEquals(CustomGalleryActivity.class.getName(), open.getComponent().getClassName());
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, open).setup().get();
        gallery.findViewById(R.id.btnUpload).performClick();
        // Tapping upload before any pick must show this message.
        assertEquals(app.getString(R.string.msg_no_photos_picked), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Picking two and uploading finishes the gallery and leaves both images in the static
        // queue.
        pick(gallery, 2);
        assertTrue(gallery.isFinishing());
        assertEquals(2, AppCommon.UPLOAD_IMAGES_QUEUE.size());

        assertEquals("All photos have been uploaded Successfully.", runJob());
        assertEquals(2, s3Count());
        // 25 titles were there before, so two uploads make 27, and the first title must name a
        // file in the S3 folder.
        List<String> titles = server.photoTitles(101);
        assertEquals(27, titles.size());
        assertTrue(new File(System.getProperty("s3.stub.root"), "brt-trip-photos/orders/101/images/" + titles.get(0)).isFile());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "BRT_FILE_UPLOAD_ACTION".equals(i.getAction())));
    }

    /** Taps the first count photos of the gallery screen, then its upload button. */
    private static void pick(CustomGalleryActivity gallery, int count) {
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Clicks positions 0 to count-1, each with a view freshly made by the adapter.
        for (int i = 0; i < count; i++) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        gallery.findViewById(R.id.btnUpload).performClick();
    }

    @Test
    public void galleryPicksNoMoreThanTheSpaceLeft() throws Exception {
        server.order(101).addProperty("max_allowed_photos", 26);
        // Saved after the limit change, so the gallery reads 26. With 25 photos held, one space is
        // left, and of two picks only one is queued.
        storeOrderInfo();
        photo();
        photo();
        pick(Robolectric.buildActivity(CustomGalleryActivity.class).setup().get(), 2);
        assertEquals(app.getString(R.string.msg_max_photos, 1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, AppCommon.UPLOAD_IMAGES_QUEUE.size());
    }

    @Test
    public void serverRefusingTheSaveAsksToTryAgain() throws Exception {
        storeLogin("alps2026", "trip123", "going_on_trip");
        storeOrderInfo();
        // The limit drops to 25 after the order info is saved. The saved copy keeps the old limit,
        // so the expected message comes from the server refusing the save.
        queue(photo());
        server.order(101).addProperty("max_allowed_photos", 25);
        assertEquals("Oops! Something went wrong, please try uploading your photos again.", runJob());

        // With 26 allowed and 25 held, the first photo fits and the second is refused, giving one
        // of each.
        server.order(101).addProperty("max_allowed_photos", 26);
        queue(photo(), photo());
        assertEquals("1 Uploaded Successfully and 1 Failed.", runJob());
        assertEquals(26, server.photoTitles(101).size());
    }

    @Test
    public void progressBarEndsWhenTheServiceIsDestroyed() {
        AppCommon.IS_MORE_UPLOAD_ADDED = false;
        // Sets up an upload of two with no more added, so destroying the service has a progress
        // bar to end.
        AppCommon.getInstance().setMaxProgress(2);
        ServiceController<UploadJobIntentService> service = Robolectric.buildService(UploadJobIntentService.class).create();
        service.get().showPersistentNotificationProgressIndicator(app);
        service.destroy();
        waitFor(() -> AppCommon.getInstance().getMaxProgress() == 0);
        // The persistent progress notification under 1540 must be gone too.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1540));
    }

    @Test
    public void uploadServiceUploadsTheImageOfItsIntent() throws Exception {
        storeLogin("alps2026", "trip123", "going_on_trip");
        storeOrderInfo();
        GalleryImage image = new GalleryImage();
        image.setPath(photo());
        // UploadService takes its one image from the GalleryImage extra of an intent with this
        // action.
        Intent intent = new Intent("com.samplecompany.services.action.UPLOAD").putExtra("GalleryImage", image);
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        // The result is posted later, so the test polls for the notification.
        waitFor(() -> resultText() != null);
        assertEquals("All photos have been uploaded Successfully.", resultText());
        assertEquals(1, s3Count());
        assertEquals(26, server.photoTitles(101).size());
    }

    @Test
    public void fullOrderShowsNoSpaceAndOpensNoGallery() throws Exception {
        // A limit equal to the 25 photos already held leaves no space.
        server.order(101).addProperty("max_allowed_photos", 25);
        clickUpload();
        assertEquals(app.getString(R.string.noSpace), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No gallery screen may be started.
        assertNull(nextActivity());
    }
}
