// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for external storage read/write. The listener hears true at once when both are granted,
 * else the user's answer (through the activity's result registry).
 */
public class StoragePermission {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final AtomicInteger sNextKey = new AtomicInteger();

    private Context mContext;
    private onPermissionListener mListener;
    private ActivityResultLauncher<String[]> mLauncher;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setListener(onPermissionListener listener) {
        mListener = listener;
    }

    public void request() {
        boolean granted = true;
        for (String permission : PERMISSIONS)
            granted &= ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            answer(true);
        } else if (mContext instanceof ComponentActivity) {
            mLauncher = ((ComponentActivity) mContext).getActivityResultRegistry().register(
                    "StoragePermission#" + sNextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        mLauncher.unregister();
                        answer(!result.isEmpty() && !result.containsValue(Boolean.FALSE));
                    });
            mLauncher.launch(PERMISSIONS);
        }
    }

    private void answer(boolean granted) {
        if (mListener != null)
            mListener.onPermissionGranted(granted);
    }
}
