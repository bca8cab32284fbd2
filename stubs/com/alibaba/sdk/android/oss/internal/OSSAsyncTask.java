// Stand-in for the Aliyun OSS Android SDK's handle of a running async request (cancel, wait for the result).
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private Future<T> future;
    private volatile boolean canceled;

    public void setFuture(Future<T> future) {
        this.future = future;
    }

    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
