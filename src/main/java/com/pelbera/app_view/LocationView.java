/*
 * View for location updates: it supplies order and user ids and receives the response.
 */
package com.pelbera.app_view;

public interface LocationView extends BaseView {
    void setLocationUpdateResponse(Object response);

    int getOrderID();

    int getOrderAppUserId();
}
