/*
 * Receives the current OrderInfo that OrderPresenter loads for an order.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.OrderInfo;

public interface OrderView extends BaseView {
    void setOrderInformation(OrderInfo orderInfo);
}
