// Stand-in for the OSS SDK's OSSRetryCallback: told before a request is retried.
package com.alibaba.sdk.android.oss.callback;

public interface OSSRetryCallback {
    void onRetryCallback();
}
