// Stand-in for the Aliyun OSS Android SDK's error answered by the object-storage service (HTTP status, body).
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;

    /**
     * Only the status and message are kept, and the status has no getter, unlike the OSS SDK's
     * getStatusCode, getErrorCode and getRequestId.
     */
    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
