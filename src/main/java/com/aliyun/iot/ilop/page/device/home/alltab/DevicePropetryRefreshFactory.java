/*
 * Type 8 handler: makes the same updateDeviceSwitchValue call as the type 2 handler, with the
 * event device's iotId and property list.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DevicePropetryRefreshFactory implements IHandleMessage {

    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.updateDeviceSwitchValue(event.deviceData.getIotId(), event.deviceData.getPropertyList());
    }
}
