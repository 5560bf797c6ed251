package com.pelbera.app_presenter;

import android.net.Uri;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.DeleteImage;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_data.collections.ExCollection;
import com.pelbera.app_view.PhotoGalleryView;

/** Pages the order's photos (with its video details) and deletes photos. */
public class PhotoGalleryPresenter {
    private PhotoGalleryView mView;

    public void setView(PhotoGalleryView view) {
        mView = view;
    }

    /** isFirst: a first page after a reload; the answer is the same. */
    public void getPhotoGallery(boolean network, int orderId, String showScreen, int page, int pageSize, boolean isFirst) {
        String path = "mobile/v1/orders/" + orderId + "/images?page=" + page + "&page_size=" + pageSize
                + "&show_screen=" + Uri.encode(showScreen);
        ApiCall.call(mView, network, "GET", path, null, PhotoGalleryCallResult.class, mView::setPhotoGallery);
    }

    public void deleteImages(boolean network, ExCollection<DeleteImage> images) {
        ApiCall.call(mView, network, "POST", "mobile/v1/images/delete", images, CallResult.class, mView::deleteApiResponse);
    }
}
