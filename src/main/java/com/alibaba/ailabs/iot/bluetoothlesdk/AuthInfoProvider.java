package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.AuthInfoListener;

/**
 * Auth info source handed to the base layer for a manager; getAuthInfo always returns null.
 */
public class AuthInfoProvider implements AuthInfoListener {
    public final GenieBLEDeviceManager manager;

    public AuthInfoProvider(GenieBLEDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public String getAuthInfo() {
        return null;
    }
}
