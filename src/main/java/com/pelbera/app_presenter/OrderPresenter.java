package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_view.OrderView;

/** Loads an order's current figures, limits and flags. */
public class OrderPresenter {
    private OrderView mView;

    public void setView(OrderView view) {
        mView = view;
    }

    /** refresh: the server always answers with the order's current data. */
    public void getOrderInformation(boolean network, Order order, boolean refresh) {
        final OrderView view = mView;
        if (!network) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }
        ApiCall.send("GET", "mobile/v1/orders/" + order.getId(), null, OrderInfo.class, (result, error) -> {
            if (error == null) view.setOrderInformation(result);
            else view.showErrorMessage(error);
        });
    }
}
