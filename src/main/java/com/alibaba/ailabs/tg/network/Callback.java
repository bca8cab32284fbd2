/*
 * Receives a call's outcome, either a result or an error code and message, together with the
 * request type.
 */
package com.alibaba.ailabs.tg.network;

public interface Callback<T> {

    void onSuccess(int requestType, T t);

    void onFailure(int requestType, String errCode, String errMsg);
}
