/*
 * Singleton presenter that checks the LoginView's form, posts it and hands back the answer. The
 * checks run in field order (user name, password, first name, last name) and stop at the first
 * empty field, so only one field error shows at a time. The network flag is checked only after
 * every field passes.
 */
package com.pelbera.app_presenter;

import com.pelbera.R;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_view.LoginView;

import java.util.HashMap;
import java.util.Map;

/** Checks the login form and sends it to the server. */
public class LoginPresenter {
    private static final LoginPresenter ourInstance = new LoginPresenter();
    private LoginView mView;

    public static LoginPresenter getInstance() {
        return ourInstance;
    }

    public void setView(LoginView view) {
        mView = view;
    }

    public void login(boolean network) {
        final LoginView view = mView;
        if (isEmpty(view.getUserName())) {
            view.showUserNameFieldError(R.string.msgEnterUserName);
            return;
        }
        if (isEmpty(view.getPassword())) {
            view.showPasswordFieldError(R.string.msgEnterPassword);
            return;
        }
        if (isEmpty(view.getFirstName())) {
            view.showFirstNameFieldError(R.string.msgEnterFirstName);
            return;
        }
        if (isEmpty(view.getLastName())) {
            view.showLastNameFieldError(R.string.msgEnterLastName);
            return;
        }
        if (!network) {
            view.showErrorMessage(R.string.msgNetworkError);
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("username", view.getUserName().trim());
        // The name fields are trimmed before sending, but the password is sent as typed, so
        // leading or trailing spaces in it count.
        body.put("password", view.getPassword());
        body.put("first_name", view.getFirstName().trim());
        body.put("last_name", view.getLastName().trim());
        body.put("device_id", view.getDeviceID());
        body.put("device_type", view.getDeviceType());
        body.put("device_token", view.getDeviceToken());
        body.put("brand", view.getBrand());
        body.put("user_type", view.getUserType());
        // The indicator appears only once the request is sure to go out, and the callback hides it
        // before either outcome.
        view.showProgressIndicator();
        ApiCall.send("POST", "mobile/v1/login", body, LoginCallResult.class, (result, error) -> {
            view.hideProgressIndicator();
            if (error == null) view.setLoginDetails(result);
            else view.showErrorMessage(error);
        });
    }

    private static boolean isEmpty(String text) {
        // Null, empty and whitespace-only text all count as empty; for example, "  " trims to ""
        // and fails the check.
        return text == null || text.trim().isEmpty();
    }
}
