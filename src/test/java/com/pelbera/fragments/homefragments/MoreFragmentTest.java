/*
 * Robolectric tests for the More tab: logout, the back arrow after the activity is recreated, and
 * the three entries of the options list. openMore logs in, opens the tab, waits until the
 * fragment's option list has an adapter and empties the queue of started activities, so that
 * tapOption sees only the intent its tap produced. tapOption builds an option's row straight from
 * the adapter and clicks that row.
 */
package com.pelbera.fragments.homefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.activities.HomeTabActivity;
import com.pelbera.activities.LoginActivity;
import com.pelbera.activities.VideoPlayerActivity;
import com.pelbera.app_data.LoginCallResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MoreFragmentTest extends AppTestCase {
    private LoginCallResult login;
    private ListView list;

    private HomeTabActivity openMore() throws Exception {
        deviceReady();
        login = storeLogin("alps2026", "trip123", "going_on_trip");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tabMore).performClick();
        // The fragment is reached through MoreFragment.getInstance(), so this wait covers both its
        // view and the adapter being set.
        waitFor(() -> MoreFragment.getInstance().getView() != null
                && ((ListView) MoreFragment.getInstance().getView().findViewById(R.id.MoreOptionList)).getAdapter() != null);
        list = MoreFragment.getInstance().getView().findViewById(R.id.MoreOptionList);
        while (nextActivity() != null) ;
        return home;
    }

    private Intent tapOption(int position) {
        // A fresh row from getView with no recycled view is clicked directly, so this exercises
        // the row's own click listener rather than the list's item click.
        list.getAdapter().getView(position, null, list).performClick();
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda hand the intent out, since a captured local must be
        // effectively final.
        waitFor(() -> (started[0] = nextActivity()) != null);
        return started[0];
    }

    @Test
    public void logoutStoresItAndOpensLogin() throws Exception {
        HomeTabActivity home = openMore();
        MoreFragment.getInstance().getView().findViewById(R.id.logout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        // The logout flag is stored under "LOGIN_STATUS_RESKIN" before the login screen opens.
        assertTrue(prefs().isLogOutSet("LOGIN_STATUS_RESKIN"));
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void backArrowClosesThePageShownAfterTheActivityIsRecreated() throws Exception {
        deviceReady();
        storeLogin("alps2026", "trip123", "going_on_trip");
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
        home.get().findViewById(R.id.tabMore).performClick();
        ShadowLooper.idleMainLooper();
        // Recreating restores the fragment from saved state, so the fragment found below is the
        // restored instance.
        home.recreate();
        ShadowLooper.idleMainLooper();
        Fragment shown = home.get().getSupportFragmentManager().findFragmentById(R.id.homeRoot);
        assertTrue(shown instanceof MoreFragment);
        shown.getView().findViewById(R.id.backArrow).performClick();
        ShadowLooper.idleMainLooper();
        // The restored fragment's back arrow removes it, showing its listener works after
        // recreation.
        assertFalse(shown.isAdded());
    }

    @Test
    public void optionsOpenTheirLinkVideoAndDocument() throws Exception {
        openMore();
        // Three options, tapped in order: a web link, a video and a document.
        assertEquals(3, list.getAdapter().getCount());
        Intent link = tapOption(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.tour-site.example/alps", link.getDataString());
        Intent video = tapOption(1);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://api.tourvideos.example/files/more/welcome.mp4", video.getStringExtra("VIDEO_URL"));
        // The document is downloaded first and then offered through a chooser.
        Intent chooser = tapOption(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getDataString().startsWith("content://com.exampletravel.provider/"));
        // The read grant lets the viewing app open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The PDF is kept in the order's download folder under its own name.
        assertTrue(new File(downloadFolder(login), "travel_guide.pdf").length() > 0);
    }
}
