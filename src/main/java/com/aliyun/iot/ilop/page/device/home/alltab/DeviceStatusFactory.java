/*
 * Type 1 handler: reads iotId and status from event.deviceData and forwards both to
 * updateDeviceStatus.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DeviceStatusFactory implements IHandleMessage {

    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.updateDeviceStatus(event.deviceData.getIotId(), event.deviceData.getStatus());
    }
}
