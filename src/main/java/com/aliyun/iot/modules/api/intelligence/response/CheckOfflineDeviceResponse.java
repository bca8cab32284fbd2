/*
 * Response holding one flag for whether the checked scene has an offline device; as a primitive it
 * reads false until set.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

/**
 * 是否存在离线设备智能
 * hasOfflineDevice true 代表有离线
 */
public class CheckOfflineDeviceResponse extends BaseApiResponse {
    public boolean hasOfflineDevice;
}
