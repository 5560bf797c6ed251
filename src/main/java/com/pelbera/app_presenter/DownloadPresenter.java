/*
 * Turns a server path into a full url and downloads that file into a folder for one order on
 * storage. It reports either the saved path or an error text to the DownloadView given to setView.
 * downloadFile checks the network flag and builds the target folder first. It then hands
 * ApiCall.run a step that fetches and writes the file and returns a second step that only updates
 * the view.
 */
package com.pelbera.app_presenter;

import com.pelbera.BuildConfig;
import com.pelbera.R;
import com.pelbera.app_data.Constants;
import com.pelbera.app_view.DownloadView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Downloads a file into the order's folder, Constants.SD_CARD_PATH + folder + "/" + group + "_" + order id. */
public class DownloadPresenter {
    private static final DownloadPresenter ourInstance = new DownloadPresenter();
    private DownloadView mView;

    public static DownloadPresenter getInstance() {
        return ourInstance;
    }

    public void setView(DownloadView view) {
        mView = view;
    }

    /** A file's path is relative to BASE_DOWNLOAD_URL unless it is a whole url. */
    public static String url(String path) {
        // For example, "/docs/a.pdf" loses its leading slash and becomes BASE_DOWNLOAD_URL +
        // "docs/a.pdf". A path that starts with "http" passes through unchanged, and so does null.
        return path == null || path.startsWith("http") ? path
                : BuildConfig.BASE_DOWNLOAD_URL + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** path: relative to BASE_DOWNLOAD_URL, or a whole url. The answer is showDownloadPath(saved path, true). */
    public void downloadFile(String folder, boolean network, String fileName, String path, String groupName, String orderId, boolean flag) {
        final DownloadView view = mView;
        if (!network) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }
        final String url = url(path);
        // For example, folder "Downloads", group "Team" and order "42" give SD_CARD_PATH +
        // "Downloads/Team_42".
        final File dir = new File(Constants.SD_CARD_PATH + folder + "/" + groupName + "_" + orderId);
        ApiCall.run(() -> {
            File file = new File(dir, fileName);
            String error = null;
            try {
                HttpURLConnection c = ApiCall.open(url);
                // Any status other than 200 becomes an IOException, so it ends in the same error
                // text as a failed connection.
                if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
                // The folder is made only after a 200 answer, so a failed request creates no
                // directories. mkdirs also makes missing parents and does nothing if the folder
                // already exists.
                dir.mkdirs();
                // try-with-resources closes the file stream even when the copy throws.
                try (OutputStream out = new FileOutputStream(file)) {
                    ApiCall.copy(c.getInputStream(), out);
                }
            } catch (IOException e) {
                error = "The file could not be downloaded.";
            }
            // The lambda below can only capture an effectively final variable, hence this copy of
            // error.
            final String err = error;
            return () -> {
                if (err == null) view.showDownloadPath(file.getPath(), true);
                else view.showErrorMessage(err);
            };
        });
    }
}
