/*
 * Receives either a result of type T or an error code with a message.
 */
package com.aliyun.alink.linksdk.logextra.utils;

public interface DataCallBack<T> {
    void onSuccess(T obj);

    void onFail(int errorCode, String msg);
}
