/*
 * Reports, per device iotId, either a typed result or an error code with its text.
 */
package com.alibaba.ailabs.iot.mesh.callback;

/**
 * Result of a configuration action, per device.
 */
public interface ConfigActionListener<T> {
    void onFailure(String iotId, int errorCode, String desc);

    void onSuccess(String iotId, T result);
}
