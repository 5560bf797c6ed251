/*
 * Builds the order's document requests: list, upload, new folder and delete. Each one goes through
 * send, which checks the network flag, holds on to the current view and hands ApiCall's result to
 * setApiResult. mView is the only state, so setView must come before any request.
 */
package com.pelbera.app_presenter;

import android.util.Base64;

import com.pelbera.R;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.DocumentCallResult;
import com.pelbera.app_view.ResultView;

import java.util.HashMap;
import java.util.Map;

/**
 * The order's documents and folders. Every answer goes to setApiResult: the list, or a CallResult
 * with the server's message, or with message2 holding its error text.
 */
public class DocumentPresenter {
    private ResultView mView;

    public void setView(ResultView view) {
        mView = view;
    }

    public void getDocuments(boolean network, int orderId) {
        send(network, "GET", "mobile/v1/orders/" + orderId + "/documents", null, DocumentCallResult.class);
    }

    /** folderId 0 puts the file at the order's top level. */
    public void uploadDocument(boolean network, byte[] content, int orderId, String fileName, int folderId) {
        Map<String, Object> body = new HashMap<>();
        body.put("file_name", fileName);
        body.put("folder_id", folderId);
        // The file travels in the body as one Base64 line, so 3 bytes become 4 characters and the
        // body grows by about a third. NO_WRAP leaves out the line breaks that Android's default
        // Base64 adds every 76 characters.
        body.put("content", Base64.encodeToString(content, Base64.NO_WRAP));
        send(network, "POST", "mobile/v1/orders/" + orderId + "/documents", body, CallResult.class);
    }

    public void createOrderFolder(boolean network, String name, int orderId) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        send(network, "POST", "mobile/v1/orders/" + orderId + "/folders", body, CallResult.class);
    }

    /** type: "document" or "folder". */
    public void deleteDocument(boolean network, int id, String type) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        // Documents and folders share one delete endpoint, and type tells the server which kind id
        // refers to.
        body.put("type", type);
        send(network, "POST", "mobile/v1/documents/delete", body, CallResult.class);
    }

    private void send(boolean network, String method, String path, Object body, Class<? extends CallResult> type) {
        // This local copy ties the answer to the view that was set when the request started.
        final ResultView view = mView;
        if (!network) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }
        // Only result is passed on and error is not used here, so the view has to read any failure
        // from result itself.
        ApiCall.send(method, path, body, type, (result, error) -> view.setApiResult(result));
    }
}
