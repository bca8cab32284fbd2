/*
 * Callback pair for one action: a typed result, or an error code and text.
 */
package com.alibaba.ailabs.iot.mesh.callback;

/**
 * Result of an asynchronous mesh action.
 */
public interface IActionListener<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String desc);
}
