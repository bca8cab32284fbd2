/*
 * Type 2 handler: reads iotId and the property list from event.deviceData and forwards both to
 * updateDeviceSwitchValue.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DevicePropertyFactory implements IHandleMessage {

    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.updateDeviceSwitchValue(event.deviceData.getIotId(), event.deviceData.getPropertyList());
    }
}
