/*
 * Adapts an OnLoadCompleteListener so that progress, success and failure events arriving on any
 * thread are replayed on the main looper in posting order. Progress values are treated as
 * increments summed into mProgress. Success is forwarded only once that sum reaches 100. Either
 * outcome sets isFinished, which stops further progress forwarding.
 */
package com.aliyun.sdk.lighter.enhance;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.utils.BHALogUtils;

public class OnLoadCompleteListenerWarp implements OnLoadProgressChangedListener {

    public OnLoadCompleteListener completeListener;
    public int mProgress;
    public boolean isFinished;
    public Handler mainHandler;

    public OnLoadCompleteListenerWarp(OnLoadCompleteListener completeListener) {
        this.completeListener = completeListener;
        mProgress = 0;
        isFinished = false;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onLoadProgressChange(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: posts of 30, 30 and 40 give cumulative values 30, 60 and 100, which are
                // passed to the listener.
                mProgress += progress;
                BHALogUtils.logi("OnLoadProgressChangedListener", "current progress: " + mProgress + "  plus: " + progress);
                // Reports the running total, not the increment, and only when the wrapped listener
                // also accepts progress.
                if (!isFinished) {
                    // 防止在onSuccess之后触发到此
                    if (completeListener instanceof OnLoadProgressChangedListener) {
                        ((OnLoadProgressChangedListener) completeListener).onLoadProgressChange(mProgress);
                    }
                }
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isFinished = true;
                if (completeListener != null) {
                    completeListener.onFailure(code, message);
                }
            }
        });
    }

    @Override
    public void onSuccess(final JSONObject options) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (completeListener != null) {
                    // A success posted while the sum is below 100 is not forwarded, because this
                    // check runs only once per post.
                    if (mProgress >= 100) {
                        isFinished = true;
                        completeListener.onSuccess(options);
                    }
                }
            }
        });
    }
}
