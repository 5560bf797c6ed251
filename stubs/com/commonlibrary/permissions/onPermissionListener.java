// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.permissions;

public interface onPermissionListener {
    void onPermissionGranted(boolean isGranted);
}
