package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.MoreOptions;
import com.pelbera.app_data.Order;
import com.pelbera.app_view.MoreView;

/** Loads the order's "more" buttons. */
public class MorePresenter {
    private MoreView mView;

    public void setView(MoreView view) {
        mView = view;
    }

    public void getMoreInformation(boolean network, Order order, boolean refresh) {
        final MoreView view = mView;
        if (!network) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }
        ApiCall.send("GET", "mobile/v1/orders/" + order.getId() + "/more", null, MoreOptions.class, (result, error) -> {
            if (error == null) view.setMoreInformation(result);
            else view.showErrorMessage(error);
        });
    }
}
