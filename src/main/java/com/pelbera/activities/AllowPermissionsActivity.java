/*
 * Shows the permission screen and, on a tap, asks Android for storage and fine location access,
 * adding notification posting on API 33 and above. The result callback for its own request code
 * forwards the incoming intent's extras to HomeTabActivity and closes this screen, whatever the
 * user granted or refused. setData runs before setListeners, so subclasses that override setData
 * fill in their own text before the button is wired.
 */
package com.pelbera.activities;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.commonlibrary.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppConstant;

/**
 * Asks for the permissions the splash and login check (storage, location, notifications), then
 * opens home whatever the answer.
 */
public class AllowPermissionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_permissions);
        setData();
        setListeners();
    }

    @Override
    public void setListeners() {
        findViewById(R.id.btnAllow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions ask for just the three storage and location entries.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(this, permissions,
                AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE_AND_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code falls through and nothing happens. The grant results are never
        // read, so a refusal still leads home exactly like a grant.
        if (requestCode == AppConstant.PERMISSION_CODES.PERMISSION_REQUEST_CODE_STORAGE_AND_LOCATION) {
            // The login's extras, if any, go on to home.
            ActivityUtils.getInstance().callIntent(HomeTabActivity.class, this, getIntent().getExtras());
            finish();
        }
    }
}
