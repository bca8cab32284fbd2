/*
 * Submits callables or runnables with a priority and returns a Future for each.
 */
package com.alibaba.android.common;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The thread pool service that a ServiceProxy hands out as "common_thread_pool".
 */
public interface IThreadPool {
    <T> Future<T> submit(Callable<T> callable, int priority);

    Future<?> submit(Runnable runnable, int priority);

    void shutdown();
}
