/*
 * Receives the JSON success answer from BHACallBackContext.success when this callback is set.
 */
package com.aliyun.sdk.lighter.bridge;

/**
 * Where the success answer of a JS API call goes.
 */
public interface IBHAJsApiSucceedCallBack {
    void succeed(String result);
}
