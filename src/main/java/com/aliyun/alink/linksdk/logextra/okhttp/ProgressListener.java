package com.aliyun.alink.linksdk.logextra.okhttp;

/**
 * Upload progress: bytes written of the total, the fraction done and the speed in bytes per
 * second.
 */
public interface ProgressListener {
    void onProgressChanged(long bytesWritten, long contentLength, float percent, float speed);
}
