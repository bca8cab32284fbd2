/*
 * Lazily created singleton that runs download jobs on one shared thread pool. download wraps the
 * work in a DownloadTask, queues its runnable and returns the task before any transfer starts.
 */
package com.aliyun.alink.sdk.alirn;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {

    public static DownloadExecutor instance;

    public static DownloadExecutor getInstance() {
        // The instance is created on the first call and reused for every later one.
        if (null == instance) {
            instance = new DownloadExecutor();
        }
        return instance;
    }

    public ThreadPoolExecutor executor = null;

    public boolean ready = false;

    private DownloadExecutor() {

        // With an unbounded LinkedBlockingQueue the pool never grows past the 3 core threads;
        // extra jobs wait in the queue, so the maximum of 5 is never reached.
        executor = new ThreadPoolExecutor(3, // corePoolSize
                5, // maximumPoolSize
                10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle core threads also end after 10 seconds, so an unused pool shrinks to zero threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * @return 返回download task
     */
    public DownloadTask download(Context context, String url, String outputFile, DownloadListener2 downloadListener) {
        DownloadTask downloadTask = new DownloadTask();
        Runnable r = downloadTask.createRunnable(context, url, outputFile, downloadListener);
        // Runs asynchronously; the returned task is the caller's handle while the runnable waits
        // or runs on the pool.
        executor.execute(r);
        return downloadTask;
    }

}
