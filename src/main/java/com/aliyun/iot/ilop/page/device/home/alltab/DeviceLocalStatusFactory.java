/*
 * Type 5 handler: passes the event's DeviceData unchanged to the presenter's
 * updateDeviceLocalStatus.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DeviceLocalStatusFactory  implements  IHandleMessage{


    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.updateDeviceLocalStatus(event.deviceData);
    }
}
