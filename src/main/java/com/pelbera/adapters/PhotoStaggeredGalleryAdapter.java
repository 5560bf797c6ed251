/*
 * Binds one page of GtvPhoto items to grid cells, each loaded by Glide, with a checkbox for
 * selection. A long press enters delete mode: every photo gets showCheckBox, the pressed photo is
 * selected, all cells are redrawn and the delete listener hears onDelete(false). In delete mode a
 * tap toggles the cell's checkbox, whose listener adds or removes the photo in mDeleteImages.
 * Outside delete mode a tap reports the photo, its position and the page number to the click
 * listener. Selection uses GtvPhoto.equals, that is, the id.
 */
package com.pelbera.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.listeners.OnClickListener;
import com.pelbera.listeners.OnDeleteListener;

import java.util.ArrayList;

/** The gallery grid: a tap opens a photo, a long press starts selecting photos to delete. */
public class PhotoStaggeredGalleryAdapter extends RecyclerView.Adapter<PhotoStaggeredGalleryAdapter.PhotoHolder> {
    private final BaseActivity mActivity;
    private final ArrayList<GtvPhoto> mSlideInfoArrayList;
    /**
     * The live selection, which getDeleteImages returns as is, so callers see and change the same
     * list.
     */
    private final ArrayList<GtvPhoto> mDeleteImages = new ArrayList<>();
    private final int mPageNumber;
    private boolean isDelete;
    private OnClickListener mOnClickListener;
    private OnDeleteListener mOnDeleteListener;

    public PhotoStaggeredGalleryAdapter(BaseActivity activity, ArrayList<GtvPhoto> photos, int pageNumber) {
        mActivity = activity;
        mSlideInfoArrayList = photos;
        mPageNumber = pageNumber;
    }

    /**
     * Shared with PhotoDetailsAdapter. A photo without image_versions passes a null path to
     * DownloadPresenter.url.
     */
    static String getPhotoUrl(GtvPhoto photo) {
        return DownloadPresenter.url(photo.getImage_versions() == null ? null : photo.getImage_versions().getFile_path());
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        final GtvPhoto photo = mSlideInfoArrayList.get(position);
        Glide.with(mActivity).load(getPhotoUrl(photo)).into(holder.mImgPic);
        // The old listener must come off before setChecked. Otherwise restoring a recycled cell's
        // state would fire it and change mDeleteImages for the photo that cell was last bound to.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setVisibility(photo.isShowCheckBox() ? View.VISIBLE : View.GONE);
        // The checked state comes from the selection list, not the view, so a cell scrolled away
        // and back keeps it.
        holder.mCheckBox.setChecked(mDeleteImages.contains(photo));
        holder.mCheckBox.setOnCheckedChangeListener((button, checked) -> {
            if (!checked)
                mDeleteImages.remove(photo);
            else if (!mDeleteImages.contains(photo))
                mDeleteImages.add(photo);
        });
        holder.itemView.setOnClickListener(v -> {
            // In delete mode, toggle fires the checkbox listener, so a tap updates mDeleteImages
            // just as ticking the box does. Otherwise the position is read at tap time with
            // getBindingAdapterPosition, which is NO_POSITION (-1) once the cell is no longer
            // bound.
            if (isDelete)
                holder.mCheckBox.toggle();
            else if (mOnClickListener != null)
                mOnClickListener.OnClick(photo, holder.getBindingAdapterPosition(), mPageNumber);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // A long press while already in delete mode only consumes the event; returning true
            // keeps a tap from following.
            if (!isDelete) {
                isDelete = true;
                // Every photo on the page gets showCheckBox, so after notifyDataSetChanged each
                // cell shows its checkbox. The pressed one is already ticked because it is in
                // mDeleteImages.
                for (GtvPhoto info : mSlideInfoArrayList)
                    info.setShowCheckBox(true);
                mDeleteImages.add(photo);
                notifyDataSetChanged();
                if (mOnDeleteListener != null)
                    mOnDeleteListener.onDelete(false);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mSlideInfoArrayList.size();
    }

    public ArrayList<GtvPhoto> getDeleteImages() {
        return mDeleteImages;
    }

    public ArrayList<GtvPhoto> getSlideInfoArrayList() {
        return mSlideInfoArrayList;
    }

    /** Selection mode on or off; every cell is drawn again. */
    public void setDelete(boolean delete) {
        // Only the flag changes here. Each cell's checkbox visibility follows its photo's
        // showCheckBox, and mDeleteImages keeps its entries.
        isDelete = delete;
        notifyDataSetChanged();
    }

    public void setmOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView mImgPic;
        final CheckBox mCheckBox;

        PhotoHolder(View view) {
            super(view);
            mImgPic = view.findViewById(R.id.imgPic);
            mCheckBox = view.findViewById(R.id.chkSelect);
        }
    }
}
