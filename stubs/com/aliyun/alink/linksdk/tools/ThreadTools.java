// Stand-in for the linksdk tools' ThreadTools: runs work on the main thread or on a shared pool,
// optionally after a delay.
package com.aliyun.alink.linksdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4, r -> {
        Thread thread = new Thread(r, "linksdk-tools");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void submitTask(Runnable runnable, boolean onUiThread) {
        if (onUiThread) runOnUiThread(runnable); else POOL.submit(runnable);
    }

    public static void submitTask(Runnable runnable, boolean onUiThread, long delayMillis) {
        if (onUiThread) {
            MAIN.postDelayed(runnable, delayMillis);
        } else {
            POOL.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
