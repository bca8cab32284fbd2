/*
 * Adds successAndKeepAlive to the success callback, for an answer that may be followed by more.
 */
package com.aliyun.sdk.lighter.bridge;

/**
 * A success callback that can also answer and keep the page's callback for later answers.
 */
public interface IBHAExtJsApiSuccessCallBack extends IBHAJsApiSucceedCallBack {
    void successAndKeepAlive(String result);
}
