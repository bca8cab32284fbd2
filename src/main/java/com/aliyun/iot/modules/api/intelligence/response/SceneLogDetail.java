/*
 * Shared base for log detail entries: a detail text and a failure reason string.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class SceneLogDetail extends BaseApiResponse {
    public String detail;
    public String failedReason;
}
