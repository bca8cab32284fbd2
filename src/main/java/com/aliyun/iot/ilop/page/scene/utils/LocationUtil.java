/*
 * Provides one shared instance that obtains a device location from the network provider and fans
 * updates out to registered listeners. requestLocation answers at once with the last known fix or
 * a placeholder Location; otherwise it adds the listener to mLocationListeners, registers
 * locationListener for updates and starts a 30-second timeout on the main thread. locationListener
 * relays each system callback to all registered listeners and clears the timeout flag on a fix; if
 * no fix arrives first, mCountDownRunnable calls onTimeOut on each listener.
 * removeLocationListener drops a listener and stops updates once the list is empty.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/***
 * 定位相关工具类
 */
public class LocationUtil {

    public static final String TAG = "LocationUtil";

    /**
     * 1 × 30 × 1000 = 30000 ms, the wait before registered listeners get onTimeOut.
     */
    public static final int LOCATING_TIME_OUT_DURATION = 1 * 30 * 1000;

    /**
     * Listeners waiting for a fix; requestLocation adds entries and removeLocationListener removes
     * them, and receiving a fix or a timeout does not remove a listener.
     */
    public List<OnLocationChangeListener> mLocationListeners = new ArrayList<>();
    /**
     * True while a request waits for its first fix; set by startTimeOutCountDown, cleared by a
     * location update or when the countdown runs.
     */
    public boolean mIsTimeOut;

    private LocationUtil() {
    }

    /**
     * The holder is initialized on first access to Instance, so getInstance creates the single
     * instance lazily.
     */
    public static class SingletonHolder {
        public static final LocationUtil Instance = new LocationUtil();
    }

    public static LocationUtil getInstance() {
        return SingletonHolder.Instance;
    }


    public void requestLocation(Context context, OnLocationChangeListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            ALog.d(TAG, "requestLocation failed");
            return;
        }
        // getProviders(true) lists enabled providers only.
        List<String> providers = manager.getProviders(true);
        // Without an enabled network provider the listener is called at once with a placeholder
        // Location whose latitude and longitude are left at their defaults rather than a real fix.
        if (!providers.contains(LocationManager.NETWORK_PROVIDER)) {
            ALog.d(TAG, "no location provider");
            // if there are no network providers, then return a fake location
            listener.onLocationChanged(new Location(""));
        } else {
            // if has permission
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                Location location = manager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // A cached fix is returned without registering the listener or starting the
                // countdown.
                if (location != null) {
                    // 若有歷史定位信息，则立刻返回
                    listener.onLocationChanged(location);
                } else {
                    // 若無歷史定位信息，等待系統定位並回傳
                    mLocationListeners.add(listener);
                    // Asks for updates every 1 ms and 1 m at most, delivered to the shared
                    // locationListener rather than to the caller's listener; the calling thread
                    // needs a Looper, since the callbacks are dispatched on it.
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1,
                            locationListener);
                    // Each new request restarts the 30-second window shared by all waiting
                    // listeners.
                    startTimeOutCountDown();
                }
            }

        }
    }


    /**
     * Unregisters the shared locationListener; it leaves mLocationListeners and any pending
     * countdown as they are.
     */
    public void cancelLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.removeUpdates(this.locationListener);
    }


    /**
     * True if either the GPS or the network provider is enabled, regardless of permissions.
     */
    public boolean isLocationServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    public boolean hasLocationPermission(Context context) {
        ALog.d(TAG,
                "ACCESS_FINE_LOCATION:" + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) +
                        "  ACCESS_COARSE_LOCATION:" + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
        // 0 is PackageManager.PERMISSION_GRANTED, so this is true when fine or coarse location is
        // granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0;
    }

    public boolean isLocationPermissionDenied(Context context) {
        // True when either permission is denied, so with only coarse granted both this and
        // hasLocationPermission return true.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }


    /**
     * Receives the system callbacks for every pending request and relays each to every registered
     * listener in insertion order.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A fix clears the flag, so a countdown still pending will run without calling
            // onTimeOut.
            mIsTimeOut = false;
            for (LocationListener listener : mLocationListeners) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            for (LocationListener listener : mLocationListeners) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            for (LocationListener listener : mLocationListeners) {
                listener.onProviderDisabled(provider);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            for (LocationListener listener : mLocationListeners) {
                listener.onStatusChanged(provider, status, extras);
            }
        }

    };


    /**
     * Removal matches by equals; when the last listener goes, updates are cancelled using the
     * context from Util.getApplication().
     */
    public void removeLocationListener(LocationListener locationListener) {
        mLocationListeners.remove(locationListener);
        ALog.d(TAG, "listener count:" + mLocationListeners.size());
        if (mLocationListeners.isEmpty()) {
            cancelLocation(Util.getApplication());
        }
    }


    public Handler mHandler;
    /**
     * Runs on the main thread 30000 ms after the latest request and calls onTimeOut on each
     * listener only if no fix arrived meanwhile, then clears the flag either way.
     */
    public Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsTimeOut) {
                for (OnLocationChangeListener listener : mLocationListeners) {
                    listener.onTimeOut();
                }
            }
            mIsTimeOut = false;
        }
    };

    /**
     * Creates the main-looper Handler on first use and removes any earlier pending countdown
     * before posting, so at most one countdown is pending.
     */
    private void startTimeOutCountDown() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mIsTimeOut = true;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.postDelayed(mCountDownRunnable, LOCATING_TIME_OUT_DURATION);
    }


}
