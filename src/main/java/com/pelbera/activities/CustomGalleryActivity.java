/*
 * Builds a photo picker over the device's MediaStore images, newest first, and hands the chosen
 * file paths to the upload service. setData works out the selection cap from the stored order,
 * loads every image path into mPaths and binds a grid adapter that reads both mPaths and
 * mSelected. The item click listener toggles entries in mSelected, and the upload button turns
 * them into GalleryImage entries on the shared AppCommon.UPLOAD_IMAGES_QUEUE before enqueueing the
 * work. setUI must find the grid and the count label before setListeners and setData use them.
 */
package com.pelbera.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.GalleryImage;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.services.UploadJobIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Lists the device's photos; the picked ones (up to the upload limit and the order's space left)
 * are queued for UploadJobIntentService.
 */
public class CustomGalleryActivity extends BaseActivity {

    private final List<String> mPaths = new ArrayList<>();
    /**
     * Holds the paths the user ticked. A LinkedHashSet drops duplicates and keeps tap order, which
     * is also the order the images join the upload queue.
     */
    private final Set<String> mSelected = new LinkedHashSet<>();
    /**
     * Selection cap: AppCommon.MAX_UPLOAD_COUNT, lowered to the order's space left when an order
     * is stored. For example, a cap of 20 with 5 spaces left gives 5; a space left of 0 or less
     * refuses every new pick.
     */
    private int mMax;
    private TextView mTvCount;
    private GridView mGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        setUI();
        setListeners();
        setData();
    }

    @Override
    public void setUI() {
        mTvCount = findViewById(R.id.tvSelectedCount);
        mGrid = findViewById(R.id.gridGallery);
    }

    @Override
    public void setData() {
        OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
        mMax = orderInfo == null ? AppCommon.MAX_UPLOAD_COUNT : Math.min(AppCommon.MAX_UPLOAD_COUNT, orderInfo.getSpace_left());
        // Only the DATA column, a file path, is read. Try-with-resources closes the cursor, and a
        // null cursor leaves mPaths empty without being closed.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext())
                mPaths.add(cursor.getString(0));
        }
        mGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return mPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Rows are recycled, so the checkbox below is reset from mSelected on every bind;
                // a reused row may have shown another path.
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.item_custom_gallery, parent, false);
                String path = mPaths.get(position);
                Glide.with(CustomGalleryActivity.this).load(new File(path)).centerCrop()
                        .into((ImageView) view.findViewById(R.id.imgThumb));
                ((CheckBox) view.findViewById(R.id.chkSelect)).setChecked(mSelected.contains(path));
                return view;
            }
        });
        showCount();
    }

    private void showCount() {
        mTvCount.setText(getString(R.string.photos_selected, mSelected.size(), mMax));
    }

    @Override
    public void setListeners() {
        findViewById(R.id.backArrow).setOnClickListener(this);
        findViewById(R.id.btnUpload).setOnClickListener(this);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                // If remove returns true, the tap unticked a path that was already picked.
                // Otherwise it is a new pick and must fit under mMax.
                if (!mSelected.remove(path)) {
                    // With mMax 5 and five paths picked, a sixth tap shows the limit message and
                    // returns early, leaving the checkbox and the count unchanged.
                    if (mSelected.size() >= mMax) {
                        showErrorMessage(getString(R.string.msg_max_photos, mMax));
                        return;
                    }
                    mSelected.add(path);
                }
                ((CheckBox) view.findViewById(R.id.chkSelect)).setChecked(mSelected.contains(path));
                showCount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view other than the back arrow reaches the upload branches; btnUpload is the only
        // other view wired to this listener.
        if (v.getId() == R.id.backArrow) {
            finish();
        } else if (mSelected.isEmpty()) {
            showErrorMessage(R.string.msg_no_photos_picked);
        } else {
            // The queue is shared app-wide and created lazily here. ConcurrentLinkedQueue
            // tolerates adds and removals from different threads.
            if (AppCommon.UPLOAD_IMAGES_QUEUE == null)
                AppCommon.UPLOAD_IMAGES_QUEUE = new ConcurrentLinkedQueue<>();
            for (String path : mSelected) {
                GalleryImage image = new GalleryImage();
                image.setPath(path);
                AppCommon.UPLOAD_IMAGES_QUEUE.add(image);
            }
            // Only the count of picked photos travels with the empty intent; the paths themselves
            // reach the service solely through the queue.
            UploadJobIntentService.enqueueWork(this, new Intent(), mSelected.size());
            finish();
        }
    }
}
