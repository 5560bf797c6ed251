// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.locations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/** Location fixes from the enabled GPS and network providers; callers hold the permission. */
public class GpsLocation {

    private static final long MIN_TIME_MS = 1000;

    private final LocationManager mLocationManager;
    private OnLocationListener mListener;
    private final LocationListener mUpdates = location -> {
        if (mListener != null)
            mListener.onLocationChanged(location);
    };

    public GpsLocation(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnLocationListener(OnLocationListener listener) {
        mListener = listener;
    }

    /** Registers for updates on the main looper, then hands over the newest last known fix. */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!mLocationManager.isProviderEnabled(provider))
                continue;
            mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, mUpdates, Looper.getMainLooper());
            Location known = mLocationManager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime()))
                last = known;
        }
        if (last != null)
            mUpdates.onLocationChanged(last);
    }

    public void stopLocationUpdates() {
        mLocationManager.removeUpdates(mUpdates);
    }
}
