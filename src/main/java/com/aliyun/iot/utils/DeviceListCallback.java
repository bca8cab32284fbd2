/*
 * Callback that delivers a list of strings through getUpdateList.
 */
package com.aliyun.iot.utils;

import java.util.List;

public interface DeviceListCallback {
    void getUpdateList(List<String> deviceList);
}
