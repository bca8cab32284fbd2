// Stand-in for the OSS SDK's OSSProgressCallback: bytes sent of the total.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
