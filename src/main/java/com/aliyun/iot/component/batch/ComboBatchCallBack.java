/*
 * Callbacks that a bind task reports through: singleBindStart for a device, then singleBindSuccess
 * or singleBindFail results, plus comboBatchComplete for a whole batch.
 */
package com.aliyun.iot.component.batch;

import com.aliyun.iot.data.find.DeviceFindData;

public interface ComboBatchCallBack {
    /**
     * 开始单个设备绑定
     */
    public void singleBindStart(DeviceFindData data);

    /**
     * 收到配网失败
     */
    public void singleBindFail(DeviceFindData deviceFindData, String code, String message);

    /**
     * 收到配网成功
     */
    public void singleBindSuccess(DeviceFindData deviceFindData);

    /**
     * 队列所有设备配网完成
     */
    public void comboBatchComplete();
}
