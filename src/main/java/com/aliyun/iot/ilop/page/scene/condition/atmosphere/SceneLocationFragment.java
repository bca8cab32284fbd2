/*
 * Base class for condition pages that need the phone's position. requestLocation either asks
 * LocationUtil at once or stores the listener and asks for the location permissions.
 * onRequestPermissionsResult then resumes the stored request, or reports null to the listener.
 * Detaching cancels any location request still running.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.utils.LocationUtil;
import com.aliyun.iot.ilop.page.scene.utils.OnLocationChangeListener;

/**
 * A condition page that needs the phone's position: asks for the location permission when it is
 * missing, then hands the position (null when refused) to the listener.
 */
public abstract class SceneLocationFragment extends SceneBaseTcaFragment {

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 0x101;

    /**
     * At most one request waits for permission; a second call before the answer replaces the first
     * listener.
     */
    public OnLocationChangeListener mPendingLocationListener;

    public void requestLocation(OnLocationChangeListener listener) {
        if (LocationUtil.getInstance().hasLocationPermission(getContext())) {
            LocationUtil.getInstance().requestLocation(getContext(), listener);
        } else {
            mPendingLocationListener = listener;
            // Fine and coarse location are asked for together under one request code.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no listener waiting, are left to other
        // handlers.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE || mPendingLocationListener == null) {
            return;
        }
        OnLocationChangeListener listener = mPendingLocationListener;
        // Cleared before use, so a repeated result for the same request finds nothing and returns.
        mPendingLocationListener = null;
        boolean granted = false;
        // Either permission is enough. For example, [DENIED, GRANTED] gives true. An empty result
        // array, as when the request is interrupted, leaves it false.
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            LocationUtil.getInstance().requestLocation(getContext(), listener);
        } else {
            // The cast picks the Location overload of onLocationChanged, so the listener is told
            // the position is unavailable.
            listener.onLocationChanged((Location) null);
        }
    }

    @Override
    public void onDetach() {
        // getContext() is still set here because this runs before super.onDetach.
        if (getContext() != null) {
            LocationUtil.getInstance().cancelLocation(getContext());
        }
        super.onDetach();
    }
}
