/*
 * Type 6 handler: reads iotId and the BLE scan flag from event.deviceData and forwards both to
 * updataDeviceBleScan.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DeviceIsBleScanFactory implements IHandleMessage {


    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.updataDeviceBleScan(event.deviceData.getIotId(), event.deviceData.isBleScan());
    }
}
