/*
 * Deprecated callback for device log retrieval, reporting an error code and message on failure.
 */
package com.aliyun.alink.linksdk.logextra.storage;

@Deprecated
public interface IDeviceLogCallBack {
    /**
     * 获取文件成功
     */
    void onSuccess(Object extraLogData);

    /**
     * 获取文件失败
     */
    void onFail(int errorCode, String message);
}
