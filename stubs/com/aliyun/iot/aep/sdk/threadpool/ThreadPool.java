// Stand-in for the aep SDK thread pool: a background executor and a main-thread handler.
package com.aliyun.iot.aep.sdk.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {

    public static class DefaultThreadPool {
        private static final DefaultThreadPool INSTANCE = new DefaultThreadPool();
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public static DefaultThreadPool getInstance() {
            return INSTANCE;
        }

        public Future<?> submit(Runnable task) {
            return executor.submit(task);
        }
    }

    public static class MainThreadHandler {
        private static MainThreadHandler instance;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public static synchronized MainThreadHandler getInstance() {
            if (instance == null) {
                instance = new MainThreadHandler();
            }
            return instance;
        }

        public boolean post(Runnable task) {
            return handler.post(task);
        }

        public boolean post(Runnable task, long delayMillis) {
            return handler.postDelayed(task, delayMillis);
        }
    }
}
