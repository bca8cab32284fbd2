// Stand-in for the linksdk tools' ThreadTools: runs tasks on a shared background executor.
package com.aliyun.alink.linksdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadTools {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void submitTask(Runnable task) {
        EXECUTOR.submit(task);
    }

    public static void submitTask(Runnable task, boolean onUiThread) {
        if (onUiThread) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            EXECUTOR.submit(task);
        }
    }
}
