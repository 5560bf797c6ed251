/*
 * Robolectric tests for the gallery shown in the home activity: paging through a staggered
 * RecyclerView of photos, the empty layout, multi-select deletion, download and share from the
 * photo drawer, and the broadcast announcing new uploads. openGallery stores the login, builds
 * HomeTabActivity and keeps the grid. count, cell and shownPaths read that grid's adapter, and
 * spinnerShown looks for a visible ProgressBar placed straight in the content view.
 * server.photoTitles(101) gives the expected order, so the nth shown file path should end with the
 * nth title. The fixed screen qualifiers keep the number of cells that fit, and so the scroll
 * behaviour, the same between runs.
 */
package com.pelbera.fragments.homefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.activities.HomeTabActivity;
import com.pelbera.adapters.PhotoStaggeredGalleryAdapter;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_data.LoginCallResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "w400dp-h800dp")
public class GalleryFragmentTest extends AppTestCase {
    private HomeTabActivity home;
    private RecyclerView grid;

    /**
     * No tab is clicked, so the gallery is expected to be the tab the home activity shows first.
     */
    private LoginCallResult openGallery(String user, String password, String userType) throws Exception {
        deviceReady();
        LoginCallResult login = storeLogin(user, password, userType);
        home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        grid = home.findViewById(R.id.gridViewGallery);
        return login;
    }

    private int count() {
        // A grid with no adapter yet, before the first page arrives, counts as empty.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private View cell(int position) {
        // A view holder exists only for a laid-out position, so asking for a cell far off screen
        // makes this wait fail.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> shownPaths() {
        List<String> paths = new ArrayList<>();
        if (grid.getAdapter() != null)
            for (GtvPhoto p : ((PhotoStaggeredGalleryAdapter) grid.getAdapter()).getSlideInfoArrayList())
                paths.add(p.getImage_versions().getFile_path());
        return paths;
    }

    private boolean spinnerShown() {
        // The loading spinner is added as a direct child of the activity's content view, not
        // inside the fragment's layout.
        ViewGroup content = home.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof ProgressBar && content.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        return false;
    }

    @Test
    public void firstPageThenScrollLoadsNextPagesUntilTheLast() throws Exception {
        openGallery("alps2026", "trip123", "going_on_trip");
        // The first page holds 20 photos; waiting for a child as well ensures the grid has been
        // laid out before scrolling.
        waitFor(() -> count() == 20 && grid.getChildCount() > 0);
        List<String> titles = server.photoTitles(101);
        assertTrue(shownPaths().get(0).endsWith("/" + titles.get(0)));
        assertTrue(shownPaths().get(19).endsWith("/" + titles.get(19)));

        // Scrolling far past the end asks for the next page. The spinner is expected at once, and
        // the 25 photos of order 101 fill it with 20 + 5.
        grid.scrollBy(0, 100000);
        assertTrue(spinnerShown());
        waitFor(() -> count() == 25);
        assertTrue(shownPaths().get(24).endsWith("/" + titles.get(24)));
        waitFor(() -> !spinnerShown());
        grid.scrollBy(0, 100000);
        // All 25 are loaded, so scrolling again must not start another request.
        assertFalse("no page after the last is asked for", spinnerShown());
    }

    @Test
    public void emptyOrderShowsTheEmptyLayout() throws Exception {
        openGallery("rome2026", "trip456", "following_from_home");
        View empty = home.findViewById(R.id.galleryLayout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, count());
        assertEquals("There are currently no pictures.", ((android.widget.TextView) home.findViewById(R.id.galleryLabelText)).getText().toString());
    }

    @Test
    public void selectTwoAndConfirmDeletesThemOnTheServer() throws Exception {
        openGallery("alps2026", "trip123", "going_on_trip");
        waitFor(() -> count() == 20);
        String first = shownPaths().get(0), second = shownPaths().get(1);
        // A long press enters selection mode and shows the delete button; later taps add photos to
        // the selection.
        cell(0).performLongClick();
        View delete = home.findViewById(R.id.btnDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        cell(1).performClick();
        waitFor(() -> cell(1).findViewById(R.id.chkSelect).getVisibility() == View.VISIBLE);
        delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Two of 25 are removed, leaving 23 on the server. The grid reloads a fresh first page of
        // 20 in which neither deleted path appears.
        waitFor(() -> server.photoTitles(101).size() == 23 && count() == 20 && !shownPaths().contains(first));
        assertFalse(shownPaths().contains(second));
        assertTrue(shownPaths().get(0).endsWith("/" + server.photoTitles(101).get(0)));
        // After deleting, the grid leaves selection mode and the delete button is hidden again.
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void cancelLeavesSelectionAndDeletesNothing() throws Exception {
        openGallery("alps2026", "trip123", "going_on_trip");
        waitFor(() -> count() == 20);
        cell(0).performLongClick();
        waitFor(() -> cell(0).findViewById(R.id.chkSelect).getVisibility() == View.VISIBLE);
        // Cancel clears the selection and leaves selection mode without calling the server, as the
        // unchanged count of 25 confirms.
        home.findViewById(R.id.btnCancel).performClick();
        waitFor(() -> cell(0).findViewById(R.id.chkSelect).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.btnCancel).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnDelete).getVisibility());
        assertEquals(25, server.photoTitles(101).size());
        // Out of selection mode a tap fills the photo drawer instead of ticking the photo.
        cell(1).performClick();
        assertTrue(((ListView) home.findViewById(R.id.photoDetailList)).getAdapter() != null);
    }

    private View openDrawerRow() {
        waitFor(() -> count() == 20);
        // Outside selection mode a tap fills photoDetailList; the first row of that list is
        // returned.
        cell(0).performClick();
        ListView list = home.findViewById(R.id.photoDetailList);
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void downloadFromTheDrawerSavesInTheOrdersFolder() throws Exception {
        LoginCallResult login = openGallery("alps2026", "trip123", "going_on_trip");
        View row = openDrawerRow();
        row.findViewById(R.id.btnDownloadPhoto).performClick();
        // The file is expected in the order's download folder under the photo's server title, and
        // the dialog's message ends with that path.
        File saved = new File(downloadFolder(login), server.photoTitles(101).get(0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(saved.length() > 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(saved.getPath()));
    }

    @Test
    public void shareOffersAChooserWithTheImage() throws Exception {
        openGallery("alps2026", "trip123", "going_on_trip");
        View row = openDrawerRow();
        ImageView image = row.findViewById(R.id.imageViewPhoto);
        // Waits until the photo has loaded into the row before sharing.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Robolectric has no media store: the first inserted image's stream is kept here.
        Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // registerOutputStream captures whatever the app writes to that URI, so a non-empty buffer
        // shows that image bytes were stored.
        shadowOf(app.getContentResolver()).registerOutputStream(stored, written);
        row.findViewById(R.id.btnSharePhoto).performClick();
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(written.size() > 0);
    }

    @Test
    public void uploadBroadcastShowsTheNewImagesButton() throws Exception {
        openGallery("alps2026", "trip123", "going_on_trip");
        waitFor(() -> count() == 20);
        // The old adapter is kept so a reload can be told apart from the same adapter.
        RecyclerView.Adapter<?> before = grid.getAdapter();
        View button = home.findViewById(R.id.btnNewImageAreAvailable);
        assertEquals(View.GONE, button.getVisibility());
        // The broadcast only reveals the button; the grid is reloaded once the button is pressed.
        app.sendBroadcast(new Intent(GalleryFragment.ACTION));
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        // A new adapter holding a first page of 20 shows that pressing the button reloaded the
        // gallery from the start.
        waitFor(() -> grid.getAdapter() != before && count() == 20);
    }
}
