/*
 * Robolectric tests for the keepsake video tab on order 102 of the rome2026 login, plus one test
 * of VideoPlayerActivity on its own. openKeepsakeTab clears the stored video details, builds
 * HomeTabActivity, waits for the details to be stored again and then switches to the video tab.
 * click presses a view, drains the main looper and returns the next started activity. Tests that
 * change server.order(102) do so before openKeepsakeTab, since the details are loaded when the
 * home activity is built. mLogin and mSaved live for one test, so a second open in the same test
 * keeps the downloaded file.
 */
package com.pelbera.fragments.homefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.activities.HomeTabActivity;
import com.pelbera.activities.VideoPlayerActivity;
import com.pelbera.app_data.LoginCallResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class KeepsakeVideoFragmentTest extends AppTestCase {
    /**
     * Expected in the player extra, the shared text and the downloaded file name.
     */
    private static final String HIGHLIGHT = "https://api.tourvideos.example/files/videos/rome_highlight.mp4";
    /**
     * Expected on the tab's VideoView.
     */
    private static final String FULL = "https://api.tourvideos.example/files/videos/rome_full.mp4";
    private ActivityController<HomeTabActivity> mHome;
    private LoginCallResult mLogin;
    private File mSaved;

    /** A photo_gallery traveller's home: the gallery stores the video details, then the video tab opens. */
    private void openKeepsakeTab() throws Exception {
        // Runs once per test, since JUnit builds a fresh instance for each method; deleting the
        // saved file here makes every test start without a local copy.
        if (mLogin == null) {
            deviceReady();
            mLogin = storeLogin("rome2026", "trip456", "going_on_trip");
            mSaved = new File(downloadFolder(mLogin), "rome_highlight.mp4");
            mSaved.delete();
        }
        // Clearing the details makes the following wait prove that this activity loaded them, not
        // an earlier one.
        prefs().setVideoDetails(null);
        mHome = Robolectric.buildActivity(HomeTabActivity.class).setup();
        waitFor(() -> prefs().getVideosDetail() != null);
        mHome.get().findViewById(R.id.tabKeepsakeVideo).performClick();
        // Runs the pending tab switch so the video views exist before they are read.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) mHome.get().findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        mHome.get().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // May be null when the press starts no activity.
        return nextActivity();
    }

    private String lastMessage() {
        // Fails with a NullPointerException when no framework AlertDialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsTripAndPlaysSharesAndOrdersTheVideo() throws Exception {
        openKeepsakeTab();
        assertEquals("September 2026", text(R.id.videoCreateDate));
        assertEquals("Rome, Italy", text(R.id.videoCreater));
        Intent player = click(R.id.highlightVideolayout);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(HIGHLIGHT, player.getStringExtra("VIDEO_URL"));
        Intent share = click(R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(HIGHLIGHT, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // The DVD button opens the order's quick login link.
        assertEquals("http://tripshop.example/q/ROME102", click(R.id.btnOrderDVD).getDataString());
        // The mosaic preview's order button leads to the same link.
        click(R.id.btnOrderTripMosaic);
        // The mosaic button shows a DialogFragment tagged "image_dialog"; its positive button
        // opens the same link.
        DialogFragment mosaic = (DialogFragment) mHome.get().getSupportFragmentManager().findFragmentByTag("image_dialog");
        ((androidx.appcompat.app.AlertDialog) mosaic.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://tripshop.example/q/ROME102", nextActivity().getDataString());
    }

    @Test
    public void downloadSavesHighlightWhereTheFragmentFindsItAndNotifies() throws Exception {
        openKeepsakeTab();
        click(R.id.btnDownload);
        // Notification 2020 appears once the download has finished, so it is the signal to read
        // the file.
        waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2020) != null);
        assertEquals("stand-in video: Rome highlight", new String(Files.readAllBytes(mSaved.toPath())));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2020);
        assertEquals(app.getString(R.string.msg_video_downloaded), shadowOf(n).getContentText().toString());
        // Tapping the notification opens the player on the local file path, not on the URL.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(mSaved.getPath(), open.getStringExtra("VIDEO_URL"));
        assertEquals(mSaved.getPath(), click(R.id.highlightVideolayout).getStringExtra("VIDEO_URL"));
        // A later start finds the saved copy (setVideoPath) and plays it instead of the url.
        mHome.pause().stop().destroy();
        openKeepsakeTab();
        assertEquals(mSaved.getPath(), click(R.id.highlightVideolayout).getStringExtra("VIDEO_URL"));
        click(R.id.btnDownload);
        // A second download is refused once the file exists.
        assertEquals("Video already exists.", lastMessage());
    }

    @Test
    public void orderLinksFollowTheVideoDetails() throws Exception {
        JsonObject videos = server.order(102).getAsJsonObject("videos");
        // Changed before opening, because the details are read when the activity starts.
        videos.addProperty("quick_login_link", "https://tripshop.example/q/R");
        // An empty mosaic preview makes the mosaic button show msg_no_mozaix.
        videos.addProperty("mosaic_preview", "");
        openKeepsakeTab();
        assertEquals("https://tripshop.example/q/R", click(R.id.btnOrderDVD).getDataString());
        click(R.id.btnOrderTripMosaic);
        assertEquals(app.getString(R.string.msg_no_mozaix), lastMessage());
    }

    @Test
    public void orderWithoutVideoDetailsSaysSo() throws Exception {
        // With no video details the tab warns as it opens, leaves the date blank and answers both
        // download and DVD order with msg_video_not_available.
        server.order(102).add("videos", JsonNull.INSTANCE);
        openKeepsakeTab();
        assertEquals("Video info is not available. Please contact with support.", lastMessage());
        assertEquals("", text(R.id.videoCreateDate));
        click(R.id.btnDownload);
        assertEquals(app.getString(R.string.msg_video_not_available), lastMessage());
        // Clearing the dialog record ensures the next message comes from the DVD click and not
        // from the download.
        ShadowAlertDialog.reset();
        click(R.id.btnOrderDVD);
        assertEquals(app.getString(R.string.msg_video_not_available), lastMessage());
    }

    @Test
    public void videoWithoutHighlightStillOpensAndSaysSo() throws Exception {
        // Only the highlight is removed; the trip details still show, but download has nothing to
        // save.
        server.order(102).getAsJsonObject("videos").add("highlight_video", JsonNull.INSTANCE);
        openKeepsakeTab();
        assertEquals("Rome, Italy", text(R.id.videoCreater));
        click(R.id.btnDownload);
        assertEquals(app.getString(R.string.msg_video_not_available), lastMessage());
    }

    @Test
    public void fullVideoIsSetOnEachNewViewOfTheTab() throws Exception {
        openKeepsakeTab();
        // The full video's URL is set on the VideoView, and the check is repeated after leaving
        // the tab and coming back.
        assertEquals(FULL, shadowOf((VideoView) mHome.get().findViewById(R.id.videoView)).getVideoURIString());
        click(R.id.tabGallery);
        click(R.id.tabKeepsakeVideo);
        assertEquals(FULL, shadowOf((VideoView) mHome.get().findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void unreadableHighlightLeavesTheDurationWithoutCrashing() throws Exception {
        // Makes the metadata retriever throw for the highlight URL, as an unreadable file would.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(HIGHLIGHT, new HashMap<String, String>()),
                new RuntimeException("setDataSource failed: status = 0x80000000"));
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread, since the duration is read off the test thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // Threads that exist before the tab opens are recorded so that only the new ones are
            // joined.
            Set<Thread> running = Thread.getAllStackTraces().keySet();
            openKeepsakeTab();
            // The duration is read on a thread of its own ("Thread-n"): wait for it to end.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (!running.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        } finally {
            // Restored in finally so the collecting handler cannot leak into other tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list means the failed read was handled inside its thread.
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void playerStartsForUrlAndClosesWithout() {
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("VIDEO_URL", HIGHLIGHT);
        // Started with a URL, the player stays open and hands that URL to its VideoView.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());
        assertEquals(HIGHLIGHT, shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        player.findViewById(R.id.backArrow).performClick();
        assertTrue(player.isFinishing());
        // Without a VIDEO_URL extra the player finishes at once and shows a toast.
        player = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertTrue(player.isFinishing());
        assertEquals(app.getString(R.string.msg_video_not_available), ShadowToast.getTextOfLatestToast());
    }
}
