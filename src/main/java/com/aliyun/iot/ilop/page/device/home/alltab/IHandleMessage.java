/*
 * One strategy per device center message type; each implementation turns the event into a single
 * presenter call.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;

public interface IHandleMessage {
    void handleMessage(AllDeviceTabContract.Presenter presenter, DeviceCenterMessage event);
}
