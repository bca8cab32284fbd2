/*
 * Type 16 handler: ignores the event entirely and calls the presenter's upDataDevice with null.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public class DeviceGroupControlFactory implements IHandleMessage {




    @Override
    public void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event) {
        presenter.upDataDevice(null);
    }
}
