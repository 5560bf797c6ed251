/*
 * Requests an order's "more" options and hands them to the MoreView. mView::setMoreInformation
 * binds the view that is set at call time, so setView must come first.
 */
package com.pelbera.app_presenter;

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
        ApiCall.call(mView, network, "GET", "mobile/v1/orders/" + order.getId() + "/more", null, MoreOptions.class, mView::setMoreInformation);
    }
}
