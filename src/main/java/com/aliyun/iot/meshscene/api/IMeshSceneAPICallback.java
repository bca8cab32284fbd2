/*
 * Receives a mesh scene call's result: error code and message, or response.
 */
package com.aliyun.iot.meshscene.api;

import com.aliyun.iot.data.ResponseModel;

public interface IMeshSceneAPICallback {
    void onFail(int errorCode, String errorMsg) ;

    void onSuccess(ResponseModel response);
}
