/*
 * OtaApiClient reports each answer through these two methods, with T resolved from the
 * implementing class.
 */
package com.aliyun.iot.link.ota.offline.utils;

/**
 * Result of an offline OTA cloud call; T is the type the answer's data is read as.
 */
public interface OtaBaseDataCallBack<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}
