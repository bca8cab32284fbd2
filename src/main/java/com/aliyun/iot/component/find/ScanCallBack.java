/*
 * Callback receiving the devices found by a scan filter, or a device timeout.
 */
package com.aliyun.iot.component.find;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

public interface ScanCallBack {

    void onScanFilterSuccess(List<DeviceFindData> dataList);

    void onDeviceTimeOut();
}
