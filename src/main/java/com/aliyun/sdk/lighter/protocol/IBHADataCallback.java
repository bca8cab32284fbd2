/*
 * Two-outcome callback: onSuccess delivers typed data, while onFail carries only a message string.
 */
package com.aliyun.sdk.lighter.protocol;

public interface IBHADataCallback<T> {

   void onSuccess(T data);

   void onFail(String msg);

}
