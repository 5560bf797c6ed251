/*
 * Implements BaseView by forwarding progress, error, colour and title calls to the hosting
 * activity, but only when that activity is a BaseActivity. Otherwise each call does nothing, so
 * presenters can call their view without checking whether it is attached. Empty setUI, setData,
 * setListeners, setBranding and onClick hooks are left for subclasses to fill in. User details are
 * read through PreferenceKeeper, and the current order is taken from them.
 */
package com.pelbera.fragments;

import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.GtvApplication;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.Order;
import com.pelbera.app_view.BaseView;

/** Base of the app's fragments; the screen work goes to the hosting BaseActivity (none when detached). */
public class BaseFragment extends Fragment implements View.OnClickListener, BaseView {
    /**
     * Tag taken from the runtime subclass's name; setAnalysisMessage logs under it.
     */
    protected final String TAG = getClass().getSimpleName();

    public void setUI() {
    }

    public void setData() {
    }

    public void setListeners() {
    }

    public void setBranding() {
    }

    @Override
    public void onClick(View view) {
    }

    /** Overridden by fragments that build an options menu. */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /** The app, or null when the fragment is not attached. */
    public GtvApplication getApplication() {
        // The cast expects the application object to be a GtvApplication, while the null check
        // covers a detached fragment.
        return getActivity() == null ? null : (GtvApplication) getActivity().getApplication();
    }

    private BaseActivity getBaseActivity() {
        // instanceof is false for null, so this returns null both when the fragment is detached
        // and when its activity is of another type. Every forwarding method below checks for that
        // null first.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public LoginCallResult getUserDetails() {
        // This falls back to the app-wide BaseActivity.APP_GTV context when the fragment has none,
        // so details can still be read after it detaches.
        Context context = getContext() != null ? getContext() : BaseActivity.APP_GTV;
        return PreferenceKeeper.getInstance(context).getUserDetails();
    }

    public Order getCurrentOrder() {
        LoginCallResult details = getUserDetails();
        // Null whenever no user details are stored.
        return details == null ? null : details.getOrder();
    }

    public void setCurrentFragment(Fragment fragment) {
        if (getBaseActivity() != null) {
            getBaseActivity().setCurrentFragment(fragment);
        }
    }

    public void setAnalysisMessage(String message) {
        // Only writes a debug log line under TAG.
        Log.d(TAG, message);
    }

    @Override
    public String getApiMessage() {
        // Always null here.
        return null;
    }

    @Override
    public View getProgressIndicator() {
        // Null when there is no BaseActivity to ask.
        return getBaseActivity() == null ? null : getBaseActivity().getProgressIndicator();
    }

    @Override
    public void showProgressIndicator() {
        // Does nothing when there is no hosting BaseActivity, for example when a presenter's
        // answer arrives after the fragment has detached.
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressIndicator();
        }
    }

    @Override
    public void hideProgressIndicator() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideProgressIndicator();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorMessage(message);
        }
    }

    @Override
    public void showErrorMessage(int message) {
        // Here message is a string resource id; the String overload takes the text itself.
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorMessage(message);
        }
    }

    @Override
    public void showErrorMessageAndBack(String message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorMessageAndBack(message);
        }
    }

    @Override
    public void showErrorMessageAndBack(int message) {
        if (getBaseActivity() != null) {
            getBaseActivity().showErrorMessageAndBack(message);
        }
    }

    public void setButtonColor(View view, String colour) {
        if (getBaseActivity() != null) {
            getBaseActivity().setButtonColor(view, colour);
        }
    }

    public void setButtonTextColor(View view, String colour) {
        if (getBaseActivity() != null) {
            getBaseActivity().setButtonTextColor(view, colour);
        }
    }

    public void setBackgroundViewColor(View view, String start, String end) {
        if (getBaseActivity() != null) {
            getBaseActivity().setBackgroundViewColor(view, start, end);
        }
    }

    public void setActionBarTitle(String title, String colour) {
        if (getBaseActivity() != null) {
            getBaseActivity().setActionBarTitle(title, colour);
        }
    }
}
