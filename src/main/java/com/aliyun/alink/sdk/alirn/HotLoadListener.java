/*
 * onStart carries only the entry url, onLoadStart adds a path, and onFailure brings an error code
 * and the exception.
 */
package com.aliyun.alink.sdk.alirn;

/**
 * Told how HotLoader's loading of a bundle into a running React context goes.
 */
public interface HotLoadListener {
    void onStart(String entryUrl);

    void onLoadStart(String entryUrl, String path);

    void onSuccess(String entryUrl);

    void onFailure(String entryUrl, String errorCode, Exception exception);
}
