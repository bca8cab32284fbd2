/*
 * Carries the result of BoneParser.parse to the bridge. The action field picks what is done, and
 * callback stays null for a SYNC call, whose answer returns with the prompt.
 */
package com.aliyun.iot.aep.sdk.h5.parser;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

/**
 * One bone:// message from the page: what it asks for, the call and where the answer goes.
 */
public class BoneCallWrapper {
    public String serviceName;
    public String sdkName;
    public BoneCallback callback;
    public BoneCall call;

    public Action action;

    public enum Action {
        CALL_CONTAINER, CALL_SERVICE, GET_SERVICE
    }
}
