/*
 * Type 3 handler: passes the event's whole DeviceData unchanged to the presenter's upDataDevice.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DeviceAllDataFactory implements IHandleMessage {


    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.upDataDevice(event.deviceData);
    }
}
