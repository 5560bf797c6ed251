// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.locations;

import android.location.Location;

public interface OnLocationListener {
    void onLocationChanged(Location location);
}
