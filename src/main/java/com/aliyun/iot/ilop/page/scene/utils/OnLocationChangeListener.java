/*
 * Adapts LocationListener for LocationUtil callers: provider and status callbacks default to
 * no-ops, so subclasses supply onLocationChanged and onTimeOut, which LocationUtil calls after 30
 * seconds without a fix.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.location.LocationListener;
import android.os.Bundle;

public abstract class OnLocationChangeListener implements LocationListener{

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onStartLocating() {

    }

    public abstract void onTimeOut();
}
