/*
 * Shows each GtvPhoto in a row with the image, a download button and a share button. Glide loads
 * the image from the same URL the gallery grid uses. All three taps go through onClick, which
 * hands the listener the photo, the bitmap currently shown and a type string: ImageClicked,
 * download or share. setContext swaps the context used both for inflating rows and for Glide.
 */
package com.pelbera.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.listeners.OnPhotoDetailClickListener;

import java.util.ArrayList;

/** The drawer's photo list: each photo with download and share buttons. */
public class PhotoDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private final ArrayList<GtvPhoto> mPhotos;
    private OnPhotoDetailClickListener mOnClickListener;

    public PhotoDetailsAdapter(Context context, ArrayList<GtvPhoto> photos) {
        mContext = context;
        mPhotos = photos;
    }

    public void setContext(BaseActivity activity) {
        mContext = activity;
    }

    public void setOnClickListener(OnPhotoDetailClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the photo rather than the position, so two rows of the same photo share an
        // id.
        return mPhotos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_photo_detail, parent, false);
        final GtvPhoto photo = mPhotos.get(position);
        final ImageView image = row.findViewById(R.id.imageViewPhoto);
        Glide.with(mContext).load(PhotoStaggeredGalleryAdapter.getPhotoUrl(photo)).into(image);
        image.setOnClickListener(v -> onClick(photo, image, "ImageClicked"));
        row.findViewById(R.id.btnDownloadPhoto).setOnClickListener(v -> onClick(photo, image, "download"));
        row.findViewById(R.id.btnSharePhoto).setOnClickListener(v -> onClick(photo, image, "share"));
        return row;
    }

    /**
     * Without a listener it returns early, so taps before setOnClickListener do nothing.
     */
    private void onClick(GtvPhoto photo, ImageView image, String type) {
        if (mOnClickListener == null)
            return;
        // The bitmap is read at tap time. It is null until Glide has put a BitmapDrawable into the
        // view, so listeners must accept a null bitmap.
        Drawable drawable = image.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        mOnClickListener.OnClick(photo, bitmap, type);
    }
}
