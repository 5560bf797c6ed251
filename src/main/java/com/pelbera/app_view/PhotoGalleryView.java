/*
 * Receives PhotoGalleryPresenter's answers: each loaded gallery page and the result of deleting
 * photos.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.PhotoGalleryCallResult;

public interface PhotoGalleryView extends BaseView {
    void setPhotoGallery(PhotoGalleryCallResult callResult);

    void deleteApiResponse(CallResult callResult);
}
