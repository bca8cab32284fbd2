/*
 * Adds counts to the state changes inherited from DownloadListener2.
 */
package com.aliyun.alink.sdk.alirn;

/**
 * A download listener that is also told the bytes done so far (total is -1 when unknown).
 */
public interface ProgressListener2 extends DownloadListener2 {
    void onProgress(int completed, int total);
}
