package com.pelbera.fragments.homefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelbera.AppTestCase;
import com.pelbera.R;
import com.pelbera.activities.HomeTabActivity;
import com.pelbera.app_data.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class DocumentsFragmentTest extends AppTestCase {
    private HomeTabActivity activity;
    /**
     * Assigned inside open's wait condition, so it stays null until the documents view exists; row
     * and number need open to have run first.
     */
    private ExpandableListView list;

    /** Logs in, opens home and its documents tab, and waits for the list. */
    private void open(String user, String password, String type) throws Exception {
        // Login and device state are stored before the activity is built, because setup() runs
        // create, start and resume at once and the tab reads them then.
        storeLogin(user, password, type);
        deviceReady();
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        activity = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        activity.findViewById(R.id.tabDocuments).performClick();
        // The assignment sits in the condition so each poll picks up the view once it is inflated;
        // waiting for the adapter as well means rows can be read as soon as this returns.
        waitFor(() -> (list = activity.findViewById(R.id.listViewDocuments)) != null && list.getExpandableListAdapter() != null);
    }

    private void openAsAdmin() throws Exception {
        open("alpsadmin", "admin123", "going_on_trip");
    }

    /** The shown row whose title is title, or null. */
    private View row(String title) {
        // Robolectric lays nothing out by itself, so without this measure and layout the list
        // would report no children. Only rows that fit in the 4000 px height exist as children,
        // and children of a collapsed group never do, which is why a hidden file gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Matches the exact title text and returns the first match; both group and child rows
            // are expected to carry tvDocumentTitle.
            if (title.equals(((TextView) r.findViewById(R.id.tvDocumentTitle)).getText().toString())) return r;
        }
        return null;
    }

    /** Where the fragment keeps a downloaded document of order 101. */
    private static File saved(String name) {
        // Tests delete this file before tapping a document so the download path runs, and later
        // read it back to compare bytes.
        return new File(Constants.SD_CARD_PATH + "BRT/Alps Explorers_101", name);
    }

    private String number(String title) {
        // The row must be on screen; row returns null otherwise and this line then throws.
        return ((TextView) row(title).findViewById(R.id.tvDocumentNumber)).getText().toString();
    }

    /** Stands in for the system picker's documents provider: content://picked/<path of a file>. */
    public static class PickedFiles extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = new File(uri.getPath());
            MatrixCursor c = new MatrixCursor(new String[]{Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS});
            // Exactly one row, whatever projection is asked for: the file's name and size, a
            // generic MIME type and no flags.
            c.addRow(new Object[]{f.getName(), "application/octet-stream", f.length(), 0});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The requested mode is ignored; the file is opened read-only.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * These are the abstract members ContentProvider requires; returning true from onCreate
         * lets the provider be used.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picked file of that name, as the picker answers it. */
    private Intent picked(String name) throws Exception {
        // A new temporary directory on every call keeps repeated names from overwriting each
        // other. The bytes "content of " + name are checked after the round trip in
        // adminAddsDocumentFolderAndFileInFolder.
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        return new Intent().setData(Uri.parse("content://picked" + file.getPath()));
    }

    /** Answers the file picker that the fragment's SimpleStorageHelper opened. */
    private void pick(String name) throws Exception {
        // Peeking leaves the request in place; the assertion fails if anything other than the
        // document picker was started. receiveResult then delivers the answer as the result of
        // that request.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked(name));
    }

    private AlertDialog latestMessage() {
        // Returns only framework AlertDialogs; the androidx folder-name dialog is found through
        // ShadowDialog in addFolder.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a message dialog, checks its text and presses its positive button. */
    private void confirm(String text) {
        // Waits because the message appears only after the asynchronous server call returns.
        waitFor(() -> latestMessage() != null && latestMessage().isShowing());
        AlertDialog dialog = latestMessage();
        assertEquals(text, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsNumberedEntriesHighlightAndCount() throws Exception {
        // Set before open, using the key exactly as spelled here. The test expects this id to mark
        // packing_list.txt and the key to be reset to 0 once the list has used it.
        prefs().set("hightlighted_document_id", 502);
        open("alps2026", "trip123", "going_on_trip");
        assertEquals("1.", number("itinerary.pdf"));
        assertEquals("2.", number("packing_list.txt"));
        assertEquals("3.", number("Visas"));
        // Three counts the top-level entries, the Visas folder included, but not the file inside
        // it.
        assertEquals(3, prefs().getDocument());
        int highlight = activity.getColor(R.color.documentHighlight);
        assertEquals(highlight, ((ColorDrawable) row("packing_list.txt").getBackground()).getColor());
        // Only the colours are compared; both rows are expected to have a ColorDrawable
        // background.
        assertFalse(highlight == ((ColorDrawable) row("itinerary.pdf").getBackground()).getColor());
        assertEquals(0, prefs().getInt("hightlighted_document_id"));
    }

    @Test
    public void folderExpandsAndCollapses() throws Exception {
        open("alps2026", "trip123", "going_on_trip");
        // visa_form.pdf belongs to the Visas group at position 2, so it has no view while that
        // group is collapsed.
        assertNull(row("visa_form.pdf"));
        row("Visas").performClick();
        assertTrue(list.isGroupExpanded(2));
        assertNotNull(row("visa_form.pdf"));
        row("Visas").performClick();
        assertFalse(list.isGroupExpanded(2));
    }

    @Test
    public void tappingFileDownloadsItThenOpensSavedCopy() throws Exception {
        open("alps2026", "trip123", "going_on_trip");
        File saved = saved("itinerary.pdf");
        // Removing any earlier copy makes the first tap download.
        saved.delete();
        row("itinerary.pdf").performClick();
        // The viewer starts only after the download has finished, so this wait covers the network
        // call as well.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(saved.isFile());
        // The started activity is a chooser wrapping the view intent, which points at a content
        // URI under the shown authority rather than at the raw file.
        Intent view = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.sampletravel.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/itinerary.pdf"));
        // The saved copy opens at once, with no download.
        server.stop();
        row("itinerary.pdf").performClick();
        assertNotNull(nextActivity());
    }

    @Test
    public void adminAddsDocumentFolderAndFileInFolder() throws Exception {
        openAsAdmin();
        // The add buttons are visible because this login is an admin on a trip.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons).getVisibility());
        activity.findViewById(R.id.btnAddDocument).performClick();
        pick("notes.pdf");
        confirm("Document uploaded successfully.");
        waitFor(() -> row("notes.pdf") != null);
        row("notes.pdf").performClick();
        waitFor(() -> { // past the picker, to the viewer chooser
            Intent next = nextActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        // Identical bytes show that the upload and the later download carried the picked file's
        // content unchanged.
        assertEquals("content of notes.pdf", new String(Files.readAllBytes(saved("notes.pdf").toPath()), StandardCharsets.UTF_8));

        addFolder("Tickets");
        waitFor(() -> row("Tickets") != null);
        // The list held three top-level entries and notes.pdf made a fourth, so the new folder is
        // numbered fifth.
        assertEquals("5.", number("Tickets"));

        // The folder row's own add button uploads into that folder, and the server records the
        // title as "Tickets/ticket.docx".
        row("Tickets").findViewById(R.id.btnAddFile).performClick();
        pick("ticket.docx");
        confirm("Document uploaded successfully.");
        // The server is polled instead of the list, because the new file sits inside a collapsed
        // group and has no row.
        waitFor(() -> server.documentTitles(101).contains("Tickets/ticket.docx"));
    }

    private void addFolder(String name) {
        activity.findViewById(R.id.btnAddFolder).performClick();
        // The folder-name dialog is an androidx AlertDialog, so ShadowAlertDialog would not return
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFolderName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void adminDeletesDocumentAndFolderAfterConfirming() throws Exception {
        openAsAdmin();
        // Each delete asks first; the rows vanish only after the positive button is pressed.
        row("packing_list.txt").findViewById(R.id.btnDeleteDocument).performClick();
        confirm(activity.getString(R.string.questionToDelete));
        waitFor(() -> row("packing_list.txt") == null);
        row("Visas").findViewById(R.id.btnDeleteDocument).performClick();
        confirm(activity.getString(R.string.questionToDelete));
        waitFor(() -> row("Visas") == null);
        // The other tests start the order with four titles, so removing the folder also removed
        // the file inside it, leaving one.
        assertEquals(List.of("itinerary.pdf"), server.documentTitles(101));
    }

    @Test
    public void fileOfAnotherTypeIsRefused() throws Exception {
        openAsAdmin();
        activity.findViewById(R.id.btnAddDocument).performClick();
        // The answer as it reaches the fragment's own onActivityResult (request code 1254).
        DocumentsFragment.getInstance().onActivityResult(1254, Activity.RESULT_OK, picked("photo.jpg"));
        // The refusal appears as the upload error message.
        confirm(activity.getString(R.string.msg_file_upload_error));
        // Still four titles, so the refused file never reached the server.
        assertEquals(4, server.documentTitles(101).size());
    }

    @Test
    public void onlyAdminOnTripMayAddOrDelete() throws Exception {
        open("alps2026", "trip123", "going_on_trip");
        // A traveller login without admin rights hides the whole button bar.
        assertEquals(View.GONE, activity.findViewById(R.id.buttons).getVisibility());
        View delete = row("itinerary.pdf").findViewById(R.id.btnDeleteDocument);
        assertEquals(View.GONE, delete.getVisibility());
        // performClick runs a listener even on a GONE view, so the missing dialog shows that the
        // listener itself refuses, not just that the button is hidden.
        delete.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverErrorShowsWithFolderForFolderFile() throws Exception {
        openAsAdmin();
        // "Visas" already exists in order 101, so the server rejects the name and its message is
        // shown.
        addFolder("Visas");
        confirm("Folder name already exists.");
        // The count is unchanged, so no duplicate folder was created.
        assertEquals(4, server.documentTitles(101).size());
    }
}
