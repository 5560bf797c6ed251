/*
 * Receives the order's "more" options that MorePresenter loads from the server.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.MoreOptions;

public interface MoreView extends BaseView {
    void setMoreInformation(MoreOptions options);
}
