/*
 * Callback receiving the devices found by a scan filter, or a failure message.
 */
package com.aliyun.iot.component.find;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

public interface ScanFindCallBack {

    void onScanFilterSuccess(List<DeviceFindData> dataList);

    void onScanFilterFail(String message);
}
