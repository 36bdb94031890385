package com.lormerio.sateliteone4sf.persenter.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.lormerio.sateliteone4sf.util.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests location updates from the GPS and network providers and forwards them to a callback.
 */
public class LocationPersenter {
    private static final long MIN_TIME_MS = 2000;
    private static final float MIN_DISTANCE_M = 10F;

    private Activity mActivity;
    private LocationCallback mCallback;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    public LocationPersenter(Activity activity, LocationCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Starts updates on the main thread when a location permission is granted, and forwards the
     * newest last known location at once. Without a permission it only logs.
     */
    public void updateListenerGetLocation() {
        boolean fine = isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!fine && !coarse) {
            DLog.e("LocationPersenter: no location permission, no updates");
            return;
        }
        if (mLocationListener != null) {
            // Already listening.
            return;
        }
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            DLog.e("LocationPersenter: no LocationManager");
            return;
        }

        // GPS needs the fine permission; the network provider works with either.
        List<String> wanted = new ArrayList<String>();
        if (fine) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        wanted.add(LocationManager.NETWORK_PROVIDER);

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                forward(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        List<String> available = mLocationManager.getAllProviders();
        Location lastKnown = null;
        for (String provider : wanted) {
            // A provider that exists is registered even while switched off, so its updates start
            // when the user turns it on.
            if (available == null || !available.contains(provider)) {
                DLog.d("LocationPersenter: no provider " + provider);
                continue;
            }
            try {
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M,
                        mLocationListener, Looper.getMainLooper());
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null && (lastKnown == null || last.getTime() > lastKnown.getTime())) {
                    lastKnown = last;
                }
            } catch (SecurityException e) {
                DLog.e("LocationPersenter: " + provider + " refused: " + e);
            } catch (IllegalArgumentException e) {
                DLog.e("LocationPersenter: " + provider + " failed: " + e);
            }
        }
        if (lastKnown != null) {
            forward(lastKnown);
        }
    }

    /**
     * Stops the updates started by updateListenerGetLocation.
     */
    public void unLocationUpdate() {
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationListener = null;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void forward(Location location) {
        if (location != null && mCallback != null) {
            mCallback.onLocationChanged(location);
        }
    }

    /**
     * Receives each location from the providers.
     */
    public interface LocationCallback {
        void onLocationChanged(Location location);
    }
}
