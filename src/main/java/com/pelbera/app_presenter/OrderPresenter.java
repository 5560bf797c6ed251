package com.pelbera.app_presenter;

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
        ApiCall.call(mView, network, "GET", "mobile/v1/orders/" + order.getId(), null, OrderInfo.class, mView::setOrderInformation);
    }
}
