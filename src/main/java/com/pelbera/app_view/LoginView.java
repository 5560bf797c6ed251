/*
 * Form contract used by LoginPresenter. The getters supply the fields and device details that are
 * sent, each show…FieldError method marks one field with a string resource id, and setLoginDetails
 * receives the server's answer.
 */
package com.pelbera.app_view;

import com.pelbera.app_data.LoginCallResult;

public interface LoginView extends BaseView {
    String getUserName();

    void setUserName(String userName);

    void showUserNameFieldError(int errorMessage);

    String getPassword();

    void setPassword(String password);

    void showPasswordFieldError(int errorMessage);

    String getFirstName();

    void setFirstName(String firstName);

    void showFirstNameFieldError(int errorMessage);

    String getLastName();

    void setLastName(String lastName);

    void showLastNameFieldError(int errorMessage);

    void setCheckRemember(boolean value);

    void goToWelcomeNoteActivity();

    void setLoginDetails(LoginCallResult details);

    String getDeviceID();

    String getBrand();

    String getDeviceToken();

    String getDeviceType();

    String getUserType();
}
