/*
 * Declares the operations to bind one or many discovered mesh devices and to stop all binding in
 * progress.
 */
package com.aliyun.iot.component.batch;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

public interface MeshBatchContract {
    /**
     * 批量绑定mesh设备接口
     */
    void startMeshBatchBind(List<DeviceFindData> findDeviceList);

    /**
     * 单个绑定mesh设备接口
     */
    void startSingleBind(DeviceFindData findData);

    /**
     * 停 掉所有绑定的设备
     */
    void stopAllBind();
}
