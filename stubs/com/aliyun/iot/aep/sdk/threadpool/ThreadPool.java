// Stand-in for the aep SDK's ThreadPool: a shared background pool and a main-thread handler.
package com.aliyun.iot.aep.sdk.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    public static class MainThreadHandler extends Handler {
        private static MainThreadHandler instance;

        private MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        public static synchronized MainThreadHandler getInstance() {
            if (instance == null || instance.getLooper() != Looper.getMainLooper()) {
                instance = new MainThreadHandler();
            }
            return instance;
        }

        public boolean post(Runnable runnable, long delayMillis) {
            return postDelayed(runnable, delayMillis);
        }
    }

    public static class DefaultThreadPool {
        private static final DefaultThreadPool INSTANCE = new DefaultThreadPool();
        private final ExecutorService executor;

        private DefaultThreadPool() {
            final AtomicInteger count = new AtomicInteger();
            executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "aep-pool-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
        }

        public static DefaultThreadPool getInstance() {
            return INSTANCE;
        }

        public Future<?> submit(Runnable runnable) {
            return executor.submit(runnable);
        }
    }
}
