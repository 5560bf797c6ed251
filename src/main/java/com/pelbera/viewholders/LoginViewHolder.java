/*
 * Looks up the login screen's root layout, its four text fields, three check boxes and login
 * button once from an Activity. It then hands them out through getters, so callers do not repeat
 * findViewById. The holder keeps no other state, and each getter returns the reference found at
 * construction.
 */
package com.pelbera.viewholders;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.commonlibrary.customcontrolls.ExButton;
import com.commonlibrary.customcontrolls.ExEditText;
import com.pelbera.R;

/** Views of activity_login. */
public class LoginViewHolder {
    private final LinearLayout mLayoutMain;
    private final ExEditText mEditTextUsername;
    private final ExEditText mEditTextPassword;
    private final ExEditText mEditTextFirstName;
    private final ExEditText mEditTextLastName;
    private final CheckBox mCheckBoxGoingOnTrip;
    private final CheckBox mCheckBoxFollowingHome;
    private final CheckBox mChkRememberMe;
    private final ExButton mBtnLogin;

    /**
     * Build this only after the activity's content view is set, because findViewById searches the
     * current view hierarchy. An id absent from that hierarchy leaves its field null. Since the
     * fields are final, that null stays for the holder's whole lifetime, and the matching getter
     * keeps returning it.
     */
    public LoginViewHolder(Activity activity) {
        mLayoutMain = activity.findViewById(R.id.layoutMain);
        mEditTextUsername = activity.findViewById(R.id.etUsername);
        mEditTextPassword = activity.findViewById(R.id.etPassword);
        mEditTextFirstName = activity.findViewById(R.id.etFirstName);
        mEditTextLastName = activity.findViewById(R.id.etLastName);
        mCheckBoxGoingOnTrip = activity.findViewById(R.id.checkBoxGoingOnTrip);
        mCheckBoxFollowingHome = activity.findViewById(R.id.checkBoxFollowingHome);
        mChkRememberMe = activity.findViewById(R.id.chkRememberMe);
        mBtnLogin = activity.findViewById(R.id.btnLogin);
    }

    public LinearLayout getLayoutMain() {
        return mLayoutMain;
    }

    public ExEditText getEditTextUsername() {
        return mEditTextUsername;
    }

    public ExEditText getEditTextPassword() {
        return mEditTextPassword;
    }

    public ExEditText getEditTextFirstName() {
        return mEditTextFirstName;
    }

    public ExEditText getEditTextLastName() {
        return mEditTextLastName;
    }

    public CheckBox getCheckBoxGoingOnTrip() {
        return mCheckBoxGoingOnTrip;
    }

    public CheckBox getCheckBoxFollowingHome() {
        return mCheckBoxFollowingHome;
    }

    public CheckBox getChkRememberMe() {
        return mChkRememberMe;
    }

    public ExButton getBtnLogin() {
        return mBtnLogin;
    }
}
