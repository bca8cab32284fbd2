/*
 * Callback pair through which BindDeviceBusines reports a bind's success or failure.
 */
package com.aliyun.iot.component.bind;

public interface BindDeviceCallBack {
    void bindSuccess(BindResult result);

    void bindFailure(BindErrorCode bindFailed);
}
