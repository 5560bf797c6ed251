/*
 * Calls a presenter can make on any view: the progress indicator, error messages, and the stored
 * user details.
 */
package com.pelbera.app_view;

import android.view.View;

import com.pelbera.app_data.LoginCallResult;

/** What every presenter may call on its view. */
public interface BaseView {
    String getApiMessage();

    void showProgressIndicator();

    void hideProgressIndicator();

    View getProgressIndicator();

    void showErrorMessage(String message);

    /**
     * The int overloads take a string resource id, as presenters pass R.string values.
     */
    void showErrorMessage(int message);

    void showErrorMessageAndBack(String message);

    void showErrorMessageAndBack(int message);

    LoginCallResult getUserDetails();
}
