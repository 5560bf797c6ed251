/*
 * Singleton presenter that posts an uploaded photo's details for an order. Without network it
 * builds a failure CallResult itself, so the view receives the same kind of answer on both paths.
 */
package com.pelbera.app_presenter;

import com.pelbera.app_data.CallResult;
import com.pelbera.app_view.ResultView;

import java.util.HashMap;

/** Records an uploaded photo on the server; the answer is always a CallResult (200 on success). */
public class SaveImageDataPresenter {
    private static final SaveImageDataPresenter ourInstance = new SaveImageDataPresenter();
    private ResultView mView;

    public static SaveImageDataPresenter getInstance() {
        return ourInstance;
    }

    public void setView(ResultView view) {
        mView = view;
    }

    public void saveOrderImageByMobile(boolean network, int orderId, HashMap<String, String> queries) {
        final ResultView view = mView;
        if (!network) {
            CallResult result = ApiCall.failure(CallResult.class, 0, "No internet connection.");
            // ApiCall.run gets a step that does no work of its own and returns a follow-up that
            // only delivers the prepared result. This is the same shape DownloadPresenter uses for
            // its answers.
            ApiCall.run(() -> () -> view.setApiResult(result));
            return;
        }
        ApiCall.send("POST", "mobile/v1/orders/" + orderId + "/images/save", queries, CallResult.class,
                (result, error) -> view.setApiResult(result));
    }
}
