/*
 * Gives every screen a shared skeleton. Subclasses call setUI, setListeners and setData from their
 * own onCreate, in their own order, and share one onClick, since views register this activity as
 * their listener. It also stores the application in a static APP_GTV on each onCreate and reads
 * the logged-in user from PreferenceKeeper on every call. On top of that it offers lazily added
 * progress spinners, modal OK dialogs, brand colour helpers driven by hex strings and a fragment
 * replace helper. Spinner and dialog requests are posted with runOnUiThread and skipped once the
 * activity is finishing or destroyed.
 */
package com.pelbera.activities.base;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelbera.R;
import com.pelbera.activities.LoginActivity;
import com.pelbera.app.GtvApplication;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.Order;
import com.pelbera.app_view.BaseView;

/** Base of the app's screens: preferences, progress, message dialogs, brand colours, fragments. */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseView {
    /**
     * Static, and reassigned by every BaseActivity's onCreate. Subclasses reach preferences
     * through it, so it is null until the first BaseActivity has been created.
     */
    public static GtvApplication APP_GTV;
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set to this in onCreate; getActivity returns null before then.
     */
    private BaseActivity mActivity;
    private ProgressBar mProgress;
    private ProgressBar mProgress2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP_GTV = (GtvApplication) getApplication();
        setActivity(this);
    }

    /**
     * Empty hooks that subclasses override as needed. This class's onCreate calls none of them, so
     * each subclass must call its own.
     */
    public void setUI() {
    }

    public void setData() {
    }

    public void setListeners() {
    }

    public void setBranding() {
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public LoginCallResult getUserDetails() {
        // Read afresh from preferences each time, so callers see the latest stored login. Callers
        // here treat null as no login.
        return PreferenceKeeper.getInstance(this).getUserDetails();
    }

    public Order getCurrentOrder() {
        LoginCallResult details = getUserDetails();
        return details == null ? null : details.getOrder();
    }

    public Class<? extends BaseActivity> getLoginActivity() {
        return LoginActivity.class;
    }

    /** The fragments tell which one is on screen; nothing here needs it yet. */
    public void setCurrentFragment(Fragment fragment) {
    }

    public void setAnalysisMessage(String message) {
        Log.d(TAG, message);
    }

    @Override
    public String getApiMessage() {
        return null;
    }

    @Override
    public View getProgressIndicator() {
        return mProgress;
    }

    /**
     * Two independent spinners, each created on first show and reused afterwards. The field is
     * reassigned because showProgress may create the bar.
     */
    @Override
    public void showProgressIndicator() {
        runOnUiThread(() -> mProgress = showProgress(mProgress));
    }

    @Override
    public void hideProgressIndicator() {
        runOnUiThread(() -> hideProgress(mProgress));
    }

    public void showProgressIndicator2() {
        runOnUiThread(() -> mProgress2 = showProgress(mProgress2));
    }

    public void hideProgressIndicator2() {
        runOnUiThread(() -> hideProgress(mProgress2));
    }

    /** Shows the spinner over the content, adding it (again, after setContentView) when needed. */
    private ProgressBar showProgress(ProgressBar bar) {
        // A finishing or destroyed window must not gain views, so the bar is returned unchanged,
        // possibly still null.
        if (isFinishing() || isDestroyed()) {
            return bar;
        }
        if (bar == null) {
            bar = new ProgressBar(this);
        }
        // A bar with no parent has not been added yet, or was dropped when setContentView replaced
        // the content. addContentView lays it centred over the current layout.
        if (bar.getParent() == null) {
            addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        bar.setVisibility(View.VISIBLE);
        // bringToFront keeps the spinner above content views added after it.
        bar.bringToFront();
        return bar;
    }

    private static void hideProgress(View bar) {
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showMessage(message, false);
    }

    @Override
    public void showErrorMessage(int message) {
        showMessage(getString(message), false);
    }

    @Override
    public void showErrorMessageAndBack(String message) {
        showMessage(message, true);
    }

    @Override
    public void showErrorMessageAndBack(int message) {
        showMessage(getString(message), true);
    }

    /** An OK dialog; with back, OK also closes this screen. */
    private void showMessage(String message, boolean back) {
        // Built on the UI thread. It is skipped for a finishing or destroyed activity because
        // showing a dialog on a dead window throws.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Not cancelable, so only OK dismisses it; with back set to true, OK also finishes
            // this screen.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (back) {
                            finish();
                        }
                    })
                    .show();
        });
    }

    /** The colour of "#rrggbb" (or "rrggbb"), or null when empty or invalid. */
    private static Integer parseColor(String colour) {
        if (TextUtils.isEmpty(colour)) {
            return null;
        }
        try {
            // A missing '#' is prefixed, so "1A2B3C" becomes "#1A2B3C". Color.parseColor throws
            // IllegalArgumentException on input such as "12345", and that is mapped to null.
            return Color.parseColor(colour.startsWith("#") ? colour : "#" + colour);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setButtonColor(View view, String colour) {
        Integer color = parseColor(colour);
        if (color == null) {
            return;
        }
        // The mutate call below gives this view its own drawable state, so the new colour does not
        // spread to other views sharing the same background resource.
        Drawable background = view.getBackground();
        // A shape background keeps its shape and takes the colour.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public void setButtonTextColor(View view, String colour) {
        Integer color = parseColor(colour);
        // Only TextView and its subclasses, Button among them, take a text colour; any other view
        // is left as it is.
        if (color != null && view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setTextViewTextColor(TextView view, String colour) {
        setButtonTextColor(view, colour);
    }

    /** A top-to-bottom gradient from start to end; one valid colour alone fills the view. */
    public void setBackgroundViewColor(View view, String start, String end) {
        Integer startColor = parseColor(start);
        Integer endColor = parseColor(end);
        // When both colours are invalid, the current background stays. Example: start "#FF0000"
        // with an invalid end builds red-to-red stops, a solid red fill.
        if (startColor == null && endColor == null) {
            return;
        }
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                startColor != null ? startColor : endColor, endColor != null ? endColor : startColor}));
    }

    public void setActionBarTitle(String title, String colour) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
        Integer color = parseColor(colour);
        // The title is set even when the colour is invalid; only the background change is skipped.
        if (color != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * Replaces whatever fills containerId. The tag names both the fragment and its back stack
     * entry, and animations apply only when isAnimate is true.
     */
    public void replaceFragment(int containerId, String tag, Fragment fragment, int enter, int exit,
                                int popEnter, int popExit, boolean isAddToBackStack, boolean isAnimate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimate) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        transaction.replace(containerId, fragment, tag);
        if (isAddToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after
        // onSaveInstanceState, but the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }
}
