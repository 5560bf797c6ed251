/*
 * Backs an ExpandableListView in which each top-level PVDocument is a group row and its getFiles
 * list supplies the child rows. Group and child rows share one layout, bound by bindRow. Groups
 * show their number, a highlight for the chosen document id and, for editors, delete and add-file
 * buttons; children show "-" and never offer those buttons. Row taps and button clicks go to the
 * OnSelectListener set after construction, and are ignored until one is set.
 */
package com.pelbera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.PVDocument;
import com.pelbera.app_data.collections.ExCollection;
import com.pelbera.listeners.OnSelectListener;

/** The order's documents and folders; a folder's files are its children. */
public class DocumentsAdapter extends BaseExpandableListAdapter {
    private final BaseActivity mActivity;
    private final ExCollection<PVDocument> mDocuments;
    /**
     * A group whose id equals this value gets the documentHighlight colour; an id that no document
     * has highlights nothing.
     */
    private final int mHighlightedDocumentId;
    /** Delete and a folder's add show only for an admin on the trip, as the fragment's add buttons. */
    private final boolean mCanEdit;
    private OnSelectListener mOnSelectListener;

    public DocumentsAdapter(BaseActivity activity, ExCollection<PVDocument> documents, int highlightedDocumentId) {
        mActivity = activity;
        mDocuments = documents;
        mHighlightedDocumentId = highlightedDocumentId;
        LoginCallResult user = activity.getUserDetails();
        // Worked out once at construction, so a change of role or trip flag only shows up in a new
        // adapter.
        mCanEdit = user != null && user.getOrderAppUser() != null && user.getOrderAppUser().isAdmin()
                && PreferenceKeeper.getInstance(activity).isSet("IS_GOING_ON_TRIP");
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mDocuments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null files list counts as zero children.
        ExCollection<PVDocument> files = mDocuments.get(groupPosition).getFiles();
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDocuments.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes getFiles is non-null. That holds whenever getChildrenCount has reported children
        // for this group.
        return mDocuments.get(groupPosition).getFiles().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list cannot match rows by id
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PVDocument document = mDocuments.get(groupPosition);
        View row = bindRow(convertView, parent, document, document.getNumber());
        // 0 is fully transparent, which clears any highlight a recycled row still carries.
        row.setBackgroundColor(document.getId() == mHighlightedDocumentId
                ? mActivity.getColor(R.color.documentHighlight) : 0);
        View delete = row.findViewById(R.id.btnDeleteDocument);
        delete.setVisibility(mCanEdit ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because rows are recycled; each lambda captures
        // this group's document.
        delete.setOnClickListener(v -> {
            if (mOnSelectListener != null)
                mOnSelectListener.delete(document);
        });
        View add = row.findViewById(R.id.btnAddFile);
        // Add shows only for editors on documents whose folder id is non-null, and its click
        // passes the document to addFolder.
        add.setVisibility(mCanEdit && document.getFolder_id() != null ? View.VISIBLE : View.GONE);
        add.setOnClickListener(v -> {
            if (mOnSelectListener != null)
                mOnSelectListener.addFolder(document);
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = bindRow(convertView, parent, (PVDocument) getChild(groupPosition, childPosition), "-");
        // Child rows clear the highlight and hide both buttons explicitly, since a recycled group
        // row may have shown them.
        row.setBackgroundColor(0);
        row.findViewById(R.id.btnDeleteDocument).setVisibility(View.GONE);
        row.findViewById(R.id.btnAddFile).setVisibility(View.GONE);
        return row;
    }

    /** The row's number and title; a tap selects the document. */
    private View bindRow(View convertView, ViewGroup parent, final PVDocument document, String number) {
        // convertView is reused when the list offers one; otherwise item_document is inflated
        // without attaching it to the parent.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.item_document, parent, false);
        ((TextView) row.findViewById(R.id.tvDocumentNumber)).setText(number);
        ((TextView) row.findViewById(R.id.tvDocumentTitle)).setText(document.getFile_title());
        row.setOnClickListener(v -> {
            if (mOnSelectListener != null)
                mOnSelectListener.select(document);
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true so child rows stay enabled; the selection itself comes from the row click
        // listener set in bindRow.
        return true;
    }
}
