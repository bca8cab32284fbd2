/*
 * Posts runnables to a handler bound to the main looper, so they run later, in posting order, on
 * the main thread.
 */
package com.alibaba.ailabs.tg.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class MainTaskHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
