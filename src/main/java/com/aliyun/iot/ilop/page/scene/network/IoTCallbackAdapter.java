/*
 * Turns a ResponseModel into a typed value of T for the subclass's onResponse, and routes each
 * failure to onFailureOverrideThis. The constructor reads T from the subclass's generic
 * superclass, so onSuccess can parse response.data into it with fastjson. A code of 200 with
 * parseable data succeeds; null data, a null parse result and onFail go through requestError,
 * while any other code goes through serverPostMessage. Delivery happens on the main thread when
 * mRunOnUIThread is set, otherwise on the thread that called in.
 */
package com.aliyun.iot.ilop.page.scene.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.ResponseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 用于处理网络请求数据的接口
 *
 * @param <T> json解析后传递给调用者的泛型
 */
public abstract class IoTCallbackAdapter<T> extends IotCallbackBase<T> {
    //定义主线程还是子线程
    public boolean mRunOnUIThread;

    //该请求的返回类型
    public Type mType;

    public IoTCallbackAdapter(Context context) {
        this(context, true);
    }

    public IoTCallbackAdapter(Context context, boolean runOnUIThread) {
        super(context);
        mRunOnUIThread = runOnUIThread;

        /**
         * 通过反射，动态获取泛型的类型
         */
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] actualTypeArguments = genericSuperclass.getActualTypeArguments();
        /**
         * actualTypeArguments[0]是子类指定的泛型T
         */
        mType = actualTypeArguments[0];
    }

    @Override
    public void onFail(final Exception e) {
        requestError(e);
    }

    /**
     * 请求成功
     *
     * @param response body返回值
     */
    @Override
    public void onSuccess(ResponseModel response) {
        if (response.code == 200) {
            if (response.data != null) {

                // The data is turned back into text and then parsed into mType, keeping field
                // order.
                String dataString = response.data.toString();

                Object data = JSON.parseObject(dataString, mType,
                        Feature.OrderedField);
                /**
                 * 解析失败
                 */
                if (data == null) {
                    requestError(new Exception("json parsing failure"));
                } else {
                    /**
                     * 成功, 通知Caller拿走数据
                     */
                    requestSuccess((T) data);
                }
            } else {
                requestError(new Exception("no data"));
            }
        } else {
            // This path always posts to the main thread first; requestError then posts once more
            // when mRunOnUIThread is set.
            ThreadPool.MainThreadHandler.getInstance().post(() -> {
                serverPostMessage(response);
            });
        }
    }

    /**
     * Overridable; by default the server's localizedMsg becomes the failure message.
     */
    public void serverPostMessage(ResponseModel response) {
        requestError(new Exception(response.localizedMsg));
    }

    /**
     * 请求错误处理
     *
     * @param e
     */
    private void requestError(final Exception e) {
        if (mRunOnUIThread) {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onFailureOverrideThis(e);
                }
            });
        } else {
            onFailureOverrideThis(e);
        }
    }

    /**
     * 请求正确的操作
     *
     * @param data
     */
    private void requestSuccess(final T data) {
        if (mRunOnUIThread) {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onResponse(data);
                }
            });
        } else {
            onResponse(data);
        }
    }
}
