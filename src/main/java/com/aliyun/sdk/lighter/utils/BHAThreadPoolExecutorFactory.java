/*
 * One shared scheduled pool of three core threads, which runs submitted background tasks.
 */
package com.aliyun.sdk.lighter.utils;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The container's background threads.
 */
public class BHAThreadPoolExecutorFactory {
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3);

    static {
        executor.setKeepAliveTime(5, java.util.concurrent.TimeUnit.SECONDS);
        // Lets even the core threads end after 5 idle seconds, so the pool holds no threads while
        // unused.
        executor.allowCoreThreadTimeOut(true);
    }

    public static Future<?> submitScheduledTask(Runnable task) {
        return executor.submit(task);
    }
}
