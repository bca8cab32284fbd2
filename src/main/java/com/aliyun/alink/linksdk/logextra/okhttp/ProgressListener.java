/*
 * Speed is -1 when the bytes written are negative, and contentLength follows the wrapped body's
 * value, which may be -1 when the length is unknown.
 */
package com.aliyun.alink.linksdk.logextra.okhttp;

/**
 * Told how far an upload body has been written: bytes so far, total bytes, the fraction done
 * (0 to 1) and the speed in bytes per second since the body started.
 */
public interface ProgressListener {
    void onProgressChanged(long bytesWritten, long contentLength, float percent, float speed);
}
