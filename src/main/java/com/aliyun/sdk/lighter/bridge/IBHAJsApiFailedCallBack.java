/*
 * Receives the JSON failure answer from BHACallBackContext.error when this callback is set.
 */
package com.aliyun.sdk.lighter.bridge;

/**
 * Where the failure answer of a JS API call goes.
 */
public interface IBHAJsApiFailedCallBack {
    void fail(String result);
}
