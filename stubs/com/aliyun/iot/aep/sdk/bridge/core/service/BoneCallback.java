// Stand-in for the BoneKit SDK's BoneCallback (the answer of a JS service call).
package com.aliyun.iot.aep.sdk.bridge.core.service;

import org.json.JSONObject;

public interface BoneCallback {
    void success();

    void success(JSONObject data);

    void failed(String code, String message, String localizedMsg);

    void failed(String code, String message, String localizedMsg, JSONObject data);
}
