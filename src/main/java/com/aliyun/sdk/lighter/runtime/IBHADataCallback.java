/*
 * Async result callback that gets either typed data or a failure message.
 */
package com.aliyun.sdk.lighter.runtime;

public interface IBHADataCallback<T>{
    public void onSuccess(T data);
    public void onFail(String msg);
}
