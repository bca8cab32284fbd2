/*
 * Receives the bytes done, the expected total and their ratio; all three are -1 when the total is
 * unknown.
 */
package com.aliyun.alink.linksdk.logextra.okhttp;

public interface ProgressCallback {

    void onProgressChanged(long current, long total, float progress);
}
