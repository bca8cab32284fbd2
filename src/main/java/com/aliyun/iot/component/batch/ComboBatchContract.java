/*
 * Entry points for binding combo Bluetooth devices: bind one device, bind a list of devices as a
 * batch, or stop all binding.
 */
package com.aliyun.iot.component.batch;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

public interface ComboBatchContract {
    /**
     * 绑定单个combo蓝牙设备
     */
    public void startSingleBind(DeviceFindData data, ComboBatchCallBack comboBatchCallBack);

    /**
     * 批量combo蓝牙设备绑定
     */
    public void startComboBatchBind(List<DeviceFindData> deviceFindDatas, ComboBatchCallBack comboBatchCallBack);

    /**
     * 停止combo蓝牙设备绑定
     */
    public void stopAllBind();
}
