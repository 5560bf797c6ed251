package com.pelbera.app_view;

public interface DownloadView extends BaseView {
    /** The saved file's path (null or empty when the download failed). */
    void showDownloadPath(String path, boolean flag);

    void showVideoNotification(String path);
}
