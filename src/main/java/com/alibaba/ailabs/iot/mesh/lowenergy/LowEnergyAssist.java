/*
 * Builds a wakeup request for a low-energy device from the product key, device ID and wake-up
 * time, then sends it through the shared ApiHelper instance.
 */
package com.alibaba.ailabs.iot.mesh.lowenergy;

import app.mesh.provision.core.internal.callback.WakeupCallback;

import com.alibaba.ailabs.iot.mesh.biz.model.request.WakeupLowEnergyDeviceRequest;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;

public class LowEnergyAssist {

    /**
     * 唤醒
     *
     * @param productKey 产品key
     * @param deviceId   唤醒的设备ID
     * @param wakeUpTime 唤醒时长
     * @param callback   回调
     */
    public static void wakeupLowEnergyDevice(String productKey, String deviceId, int wakeUpTime, IActionListener<Boolean> callback) {
        WakeupLowEnergyDeviceRequest request = new WakeupLowEnergyDeviceRequest();
        request.setProductKey(productKey);
        request.setWakeUpTime(wakeUpTime);
        request.setDeviceId(deviceId);
        // The method returns nothing; the caller's listener gets the outcome only through the
        // WakeupCallback wrapper.
        ApiHelper.getInstance().send(request, new WakeupCallback(callback));
    }
}
