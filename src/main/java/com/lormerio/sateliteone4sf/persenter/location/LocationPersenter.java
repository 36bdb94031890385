/*
 * Wraps a LocationManager so an activity gets fixes through one callback:
 * updateListenerGetLocation registers this object on every enabled provider, each fix goes
 * straight to LocationCallback, and unLocationUpdate removes the registration. The manager is only
 * fetched after the permission check passes, so unLocationUpdate before a successful start does
 * nothing.
 */
package com.lormerio.sateliteone4sf.persenter.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.lormerio.sateliteone4sf.util.DLog;

/**
 * Passes the location updates of the enabled providers on to a callback.
 */
public class LocationPersenter implements LocationListener {
    /**
     * Hints given to every provider alike: about 2 s between fixes and 10 m of movement.
     */
    private static final long MIN_TIME_MS = 2000;
    private static final float MIN_DISTANCE_M = 10F;

    private final Activity mActivity;
    private final LocationCallback mCallback;
    private LocationManager mLocationManager;

    public LocationPersenter(Activity activity, LocationCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Starts the updates when a location permission is granted.
     */
    public void updateListenerGetLocation() {
        // Either fine or coarse permission is enough to go on; only with both missing does it
        // return without listening.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            DLog.e("LocationPersenter: no location permission, no updates");
            return;
        }
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the providers this app may use are listed.
        for (String provider : mLocationManager.getProviders(true)) {
            // This overload delivers on the calling thread's Looper, so it must be called from a
            // thread that has one, such as the main thread.
            mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
        }
    }

    public void unLocationUpdate() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes from all registered providers reach the callback unfiltered, so a coarse fix can
        // follow a finer one.
        mCallback.onLocationChanged(location);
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

    /**
     * Receives each new location.
     */
    public interface LocationCallback {
        void onLocationChanged(Location location);
    }
}
