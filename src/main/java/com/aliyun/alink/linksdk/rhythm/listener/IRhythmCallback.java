package com.aliyun.alink.linksdk.rhythm.listener;

import org.json.JSONObject;

/**
 * Result callback for a rhythm request; failures carry only a type string, not a response body.
 */
public interface IRhythmCallback {
    /**
     * 请求成功的回调
     * @param response 响应数据
     */
    public void onSuccess(JSONObject response);

    /**
     * 请求失败时调用的回调
     * @param failureType 失败的类型
     */
    public void onFailure(String failureType);
}
