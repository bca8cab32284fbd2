/*
 * Builds a FileDownloader and returns a Runnable that starts it, unless the downloader is already
 * Cancelled by the time the Runnable runs.
 */
package com.aliyun.alink.sdk.alirn;

import android.content.Context;

/**
 * One download handed to DownloadExecutor.
 */
public class DownloadTask {
    private FileDownloader downloader;

    public Runnable createRunnable(final Context context, String url, String outputFile, DownloadListener2 downloadListener) {
        // Each call replaces the downloader field, so the task tracks only its latest download.
        downloader = new FileDownloader(url, outputFile, downloadListener);
        return new Runnable() {
            @Override
            public void run() {
                if (DownloadState.Cancelled != downloader.state) {
                    downloader.download(context);
                }
            }
        };
    }
}
