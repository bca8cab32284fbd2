// Stand-in for the Aliyun OSS Android SDK's callback told before a failed request is retried.
package com.alibaba.sdk.android.oss.callback;

public interface OSSRetryCallback {
    void onRetryCallback();
}
