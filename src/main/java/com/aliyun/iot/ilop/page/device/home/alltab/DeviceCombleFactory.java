/*
 * Type 7 handler: reads iotId and comble device type from event.deviceData and forwards both to
 * updataDeviceCombleType.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DeviceCombleFactory implements IHandleMessage {


    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.updataDeviceCombleType(event.deviceData.getIotId(), event.deviceData.getCombleDeviceType());
    }
}
