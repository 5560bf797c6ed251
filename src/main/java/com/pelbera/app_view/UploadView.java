/*
 * UploadPresenter calls openUploadGallery when the order still has space left.
 */
package com.pelbera.app_view;

public interface UploadView extends BaseView {
    void openUploadGallery();
}
