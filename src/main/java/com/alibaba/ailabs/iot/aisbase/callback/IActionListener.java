/*
 * Async result callback: onSuccess carries the value, onFailure a code and description.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

/**
 * Result of an asynchronous BLE action.
 */
public interface IActionListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String desc);
}
