/*
 * DownloadTask skips the download entirely when its downloader is already Cancelled.
 */
package com.aliyun.alink.sdk.alirn;

/**
 * The states a FileDownloader goes through.
 */
public enum DownloadState {
    Waiting,
    Downloading,
    Success,
    Failed,
    Cancelled
}
