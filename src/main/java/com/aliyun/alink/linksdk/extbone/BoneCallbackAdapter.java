/*
 * Empty implementations of every BoneCallback method, so anonymous subclasses override only the
 * success or failure methods they need.
 */
package com.aliyun.alink.linksdk.extbone;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

import org.json.JSONObject;

public abstract class BoneCallbackAdapter implements BoneCallback {

    @Override
    public void success(JSONObject jsonObject) {

    }

    @Override
    public void success() {

    }

    @Override
    public void failed(String s, String s1, String s2) {

    }

    @Override
    public void failed(String s, String s1, String s2, JSONObject jsonObject) {

    }
}
