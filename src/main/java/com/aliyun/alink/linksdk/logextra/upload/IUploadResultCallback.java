/*
 * Receives an upload's outcome; AliyunOssUploadImpl passes the object name as extraLogId.
 */
package com.aliyun.alink.linksdk.logextra.upload;

public interface IUploadResultCallback {
    public void onUploadSuccess(String extraLogId);

    public void onUploadFailed(int code, String msg);
}
