/*
 * Plain mutable holder that groups a call, its callback and service and SDK identifiers with an
 * Action tag naming one of three request kinds.
 */
package com.aliyun.sdk.lighter.bridge.caller.base;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

public class BoneCallWrapper {
    public String serviceName;
    public String sdkName;
    public String sdkVersion;
    public BoneCallback callback;
    public BoneCall call;

    public Action action;

    public enum Action {
        CALL_CONTAINER, CALL_SERVICE, GET_SERVICE
    }
}
