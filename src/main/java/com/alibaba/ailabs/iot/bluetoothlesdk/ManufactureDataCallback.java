/*
 * Handles the device's manufacturer-specific advertising bytes. It parses them into
 * AISManufacturerADData on the device, announces AUTH_SUCCESSFUL unless the device is in safety
 * mode, and installs the optional plugins. Null data and failures are only logged.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class ManufactureDataCallback implements IActionListener<byte[]> {
    public final GenieBLEDevice device;

    public ManufactureDataCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onSuccess(byte[] manufactureSpecificData) {
        if (manufactureSpecificData != null) {
            device.setAisManufactureDataADV(AISManufacturerADData.parseFromBytes(manufactureSpecificData));
            // In safety mode no AUTH_SUCCESSFUL is sent from here, but the optional plugins below
            // are still installed.
            if (!device.isIsSafetyMode()) {
                device.notifyConnectionState(LayerState.AUTH_SUCCESSFUL);
            }
            device.installOptionalPlugins(true);
        } else {
            BleLog.warn(GenieBLEDevice.TAG, "Get empty manufacture specific data!");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        BleLog.error(GenieBLEDevice.TAG, "Get manufacture specific data failed(code: " + errorCode + ", message: " + errorDesc);
    }
}
