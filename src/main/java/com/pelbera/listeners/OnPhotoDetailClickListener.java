package com.pelbera.listeners;

import android.graphics.Bitmap;

/** A photo-details action: type "download", "share" or "ImageClicked". */
public interface OnPhotoDetailClickListener {
    void OnClick(Object item, Bitmap bitmap, String type);
}
