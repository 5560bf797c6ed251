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

    /** path: relative to BASE_DOWNLOAD_URL, or a whole url. The answer is showDownloadPath(saved path, true). */
    public void downloadFile(String folder, boolean network, String fileName, String path, String groupName, String orderId, boolean flag) {
        final DownloadView view = mView;
        if (!network) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }
        // A url passed through java.io.File comes as "http:/host/...": its second slash is put back.
        final String url = path.startsWith("http") ? path.replaceFirst("^(https?):/(?!/)", "$1://")
                : BuildConfig.BASE_DOWNLOAD_URL + (path.startsWith("/") ? path.substring(1) : path);
        final File dir = new File(Constants.SD_CARD_PATH + folder + "/" + groupName + "_" + orderId);
        ApiCall.run(() -> {
            File file = new File(dir, fileName);
            String error = null;
            try {
                HttpURLConnection c = ApiCall.open(url);
                if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
                byte[] bytes = ApiCall.bytes(c.getInputStream());
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            } catch (IOException e) {
                error = "The file could not be downloaded.";
            }
            final String err = error;
            return () -> {
                if (err == null) view.showDownloadPath(file.getPath(), true);
                else view.showErrorMessage(err);
            };
        });
    }
}
