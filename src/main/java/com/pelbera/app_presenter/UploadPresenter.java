package com.pelbera.app_presenter;

import android.content.Context;

import com.pelbera.R;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_view.UploadView;

/** Opens the upload gallery while the order has space left. */
public class UploadPresenter {
    private final UploadView mView;

    /** context: the caller's; the check needs none. */
    public UploadPresenter(UploadView view, Context context) {
        mView = view;
    }

    public void uploadImages(OrderInfo orderInfo) {
        if (orderInfo.getSpace_left() > 0) mView.openUploadGallery();
        else mView.showErrorMessage(R.string.noSpace);
    }
}
