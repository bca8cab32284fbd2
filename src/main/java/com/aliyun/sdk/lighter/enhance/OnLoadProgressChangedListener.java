/*
 * Adds an integer progress callback to the load completion callbacks.
 */
package com.aliyun.sdk.lighter.enhance;

/**
 * 加载进度观察
 */
public interface OnLoadProgressChangedListener extends OnLoadCompleteListener {
    void onLoadProgressChange(int progress);
}
