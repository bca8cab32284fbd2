/*
 * DownloadTask hands it to FileDownloader, which reports states through it.
 */
package com.aliyun.alink.sdk.alirn;

/**
 * Told of each state change of a download.
 */
public interface DownloadListener2 {
    void onStateChanged(DownloadState state);
}
