// Stand-in for the BoneKit SDK's WrappedBoneCallback: passes on the first answer only.
package com.aliyun.iot.aep.sdk.bridge.utils;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

import org.json.JSONObject;

public class WrappedBoneCallback implements BoneCallback {
    private final BoneCallback callback;
    private boolean answered = false;

    public WrappedBoneCallback(BoneCallback callback) {
        this.callback = callback;
    }

    private synchronized boolean first() {
        if (answered || callback == null) {
            return false;
        }
        answered = true;
        return true;
    }

    @Override
    public void success() {
        if (first()) {
            callback.success();
        }
    }

    @Override
    public void success(JSONObject data) {
        if (first()) {
            callback.success(data);
        }
    }

    @Override
    public void failed(String code, String message, String localizedMsg) {
        if (first()) {
            callback.failed(code, message, localizedMsg);
        }
    }

    @Override
    public void failed(String code, String message, String localizedMsg, JSONObject data) {
        if (first()) {
            callback.failed(code, message, localizedMsg, data);
        }
    }
}
