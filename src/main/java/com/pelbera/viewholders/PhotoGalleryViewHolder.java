/*
 * Resolves the gallery fragment's views once from an inflated root View. These are the tip text
 * and arrow, the swipe-to-refresh container, the RecyclerView grid, the gallery layout, the delete
 * and cancel buttons and an expanded image view. The getters return those cached references
 * unchanged.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.commonlibrary.customcontrolls.ExButton;
import com.commonlibrary.customcontrolls.ExImageView;
import com.commonlibrary.customcontrolls.ExTextView;
import com.pelbera.R;

/** Views of fragment_gallery. */
public class PhotoGalleryViewHolder {
    private final ExTextView mTipTextView;
    private final ExImageView mTipArrowImage;
    private final SwipeRefreshLayout mSwipe_container;
    private final RecyclerView mGridViewGallery;
    private final LinearLayout mGalleryLayout;
    private final ExButton mBtnDelete;
    private final ExButton mBtnCancel;
    private final ImageView mExpandedImageView;

    /**
     * The view passed in must be the inflated root that contains these ids, since findViewById
     * searches only that view and its descendants. A missing id leaves null in the final field for
     * good.
     */
    public PhotoGalleryViewHolder(View view) {
        mTipTextView = view.findViewById(R.id.tipTextView);
        mTipArrowImage = view.findViewById(R.id.tipArrowImage);
        mSwipe_container = view.findViewById(R.id.swipe_container);
        mGridViewGallery = view.findViewById(R.id.gridViewGallery);
        mGalleryLayout = view.findViewById(R.id.galleryLayout);
        mBtnDelete = view.findViewById(R.id.btnDelete);
        mBtnCancel = view.findViewById(R.id.btnCancel);
        mExpandedImageView = view.findViewById(R.id.expandedImageView);
    }

    public ExTextView getTipTextView() {
        return mTipTextView;
    }

    public ExImageView getTipArrowImage() {
        return mTipArrowImage;
    }

    public SwipeRefreshLayout getSwipe_container() {
        return mSwipe_container;
    }

    public RecyclerView getGridViewGallery() {
        return mGridViewGallery;
    }

    public LinearLayout getGalleryLayout() {
        return mGalleryLayout;
    }

    public ExButton getBtnDelete() {
        return mBtnDelete;
    }

    public ExButton getBtnCancel() {
        return mBtnCancel;
    }

    public ImageView getExpandedImageView() {
        return mExpandedImageView;
    }
}
