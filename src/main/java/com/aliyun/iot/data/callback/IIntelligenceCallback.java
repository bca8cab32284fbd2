/*
 * Callback that receives a ResponseModel on success or the exception on failure.
 */
package com.aliyun.iot.data.callback;

import com.aliyun.iot.data.ResponseModel;

public interface IIntelligenceCallback {
    void onSuccess(ResponseModel response);

    void onFail(Exception e);
}
