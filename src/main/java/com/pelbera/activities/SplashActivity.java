/*
 * Shows the splash layout while branding loads, then chooses the next screen from the logout flag
 * and the stored login details. setData registers this activity with the shared BrandingPresenter
 * and asks it for branding. The Branding reply stores the settings in AppCommon and in preferences
 * before choosing a route. The no-argument setBranding writes fixed default colours and routes
 * without checking permissions. The Branding variant sends users who lack permissions or
 * notifications to AllowPermissionsActivity. Each route is launched through
 * ActivityUtils.callIntentWithTime with 2000.
 */
package com.pelbera.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.commonlibrary.util.ActivityUtils;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_presenter.BrandingPresenter;
import com.pelbera.app_view.BrandingView;

/**
 * Splash activity, it loads the branding and then opens the next screen
 */
public class SplashActivity extends BaseActivity implements BrandingView {
    private static final String TAG = "SplashActivity";

    @Override
    public void setListeners() {

    }

    @Override
    public void setUI() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branding request starts before the layout is set.
        setData();
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void setData() {
        Utils.getInstance().generateHashKey(this);
        // Registering the view before the request gives the presenter's reply an activity to call
        // back.
        BrandingPresenter.getInstance().setView(this);
        BrandingPresenter.getInstance().getBranding(Utils.getInstance().isNetworkAvailable(this), "brt");
    }

    @Override
    public void setBranding() {
        // Stores fixed default colours in preferences.
        APP_GTV.getPreferences().set("TOP_BAR_BACKGROUND_COLOR", "#7babed");
        APP_GTV.getPreferences().set("BACKGROUND_COLOR", "#347cbd");
        APP_GTV.getPreferences().set("BUTTON_COLOR", "#FF1744");

        // A set logout flag always leads to the login screen. Without it, stored user details lead
        // home, and no details lead to TourOperatingActivity.
        if (PreferenceKeeper.getInstance(this).isLogOutSet("LOGIN_STATUS_RESKIN"))
            ActivityUtils.getInstance().callIntentWithTime(LoginActivity.class, this, 2000);
        else {
            LoginCallResult loginCallResult = getUserDetails();
            if (loginCallResult != null) {
                // A show_screen value other than these two starts no screen, so the splash stays
                // open.
                if (loginCallResult.getShow_screen().equals("upload_photo"))
                    ActivityUtils.getInstance().callIntentWithTime(HomeTabActivity.class, this, 2000);
                else if (loginCallResult.getShow_screen().equals("photo_gallery"))
                    ActivityUtils.getInstance().callIntentWithTime(HomeTabActivity.class, this, 2000);
            }
            else
                ActivityUtils.getInstance().callIntentWithTime(TourOperatingActivity.class, this, 2000);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivity(null);
    }

    @Override
    public void setBranding(Branding mBranding) {
        // A null Branding is ignored: nothing is stored and no screen is started.
        if (mBranding != null) {
            AppCommon.BRAND_SETTINGS = mBranding;
            APP_GTV.getPreferences().set("BRANDING", mBranding.toJson());
            if (PreferenceKeeper.getInstance(this).isLogOutSet("LOGIN_STATUS_RESKIN"))
                ActivityUtils.getInstance().callIntentWithTime(LoginActivity.class, this, 2000);
            else {
                LoginCallResult loginCallResult = getUserDetails();
                if (loginCallResult != null) {
                    // The gallery screen opens without the permission check that every other
                    // show_screen value goes through.
                    if (getUserDetails().getShow_screen().equals("photo_gallery")) {
                        ActivityUtils.getInstance().callIntentWithTime(HomeTabActivity.class, this, 2000);
                    } else {
                        // If permissions are granted but show_screen is neither value checked
                        // below, no screen is started.
                        if (validatePermissions()) {
                            if (loginCallResult.getShow_screen().equals("upload_photo"))
                                ActivityUtils.getInstance().callIntentWithTime(HomeTabActivity.class, this, 2000);
                            else if (loginCallResult.getShow_screen().equals("photo_gallery"))
                                ActivityUtils.getInstance().callIntentWithTime(HomeTabActivity.class, this, 2000);
                        } else
                            ActivityUtils.getInstance().callIntentWithTime(AllowPermissionsActivity.class, this, 2000);
                    }
                }
                else
                    ActivityUtils.getInstance().callIntentWithTime(TourOperatingActivity.class, this, 2000);
            }
        }
    }

    /**
     * Returns false if, on API 23 or later, any of the two storage permissions or fine location is
     * not granted. Otherwise, including on older APIs, it returns whether app notifications are
     * enabled.
     */
    private boolean validatePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)) {
            return false;
        } else {
            if (!Utils.getInstance().isAppNotificationEnabled(this)) {
                return false;
            } else
                return true;
        }
    }
}
