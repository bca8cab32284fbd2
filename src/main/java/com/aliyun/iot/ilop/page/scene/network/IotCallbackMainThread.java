/*
 * Passes the raw ResponseModel through without parsing, and always switches to the main thread
 * before calling back. On that thread onSuccess checks the code: 200 goes to onResponse, anything
 * else to serverPostMessage, which wraps localizedMsg in an exception for onFailureOverrideThis.
 * onFail posts its exception straight to onFailureOverrideThis.
 */
package com.aliyun.iot.ilop.page.scene.network;

import android.content.Context;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.ResponseModel;

/**
 * Response的网络请求的回调类
 */

public abstract class IotCallbackMainThread extends IotCallbackBase<ResponseModel> {
    public IotCallbackMainThread(Context context) {
        super(context);
    }

    @Override
    public void onFail(final Exception e) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onFailureOverrideThis(e);
            }
        });

    }

    /**
     * @param response 返回数据
     */
    @Override
    public void onSuccess(final ResponseModel response) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (response.code == 200) {
                    onResponse(response);
                } else {
                    serverPostMessage(response);
                }
            }
        });
    }

    public void serverPostMessage(ResponseModel response) {
        onFailureOverrideThis(new Exception(response.localizedMsg));
    }
}
