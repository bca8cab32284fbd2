/*
 * Shared executor returned by getInstance. It holds a main pool for submitted work, a smaller
 * fixed pool, and a main-looper Handler for posting to the UI thread. Runnables passed to submit
 * are wrapped in SafeRunnable, so their exceptions are logged instead of propagating. shutdown
 * stops both pools.
 */
package com.prilatia.smart.service.framework.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.common.IThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool implements IThreadPool {

    public static final int POOL_SIZE = 8;
    public static final int BACKGROUND_SIZE = 3;

    public static class ThreadPoolInstance {
        /**
         * Holder class: the JVM creates the instance on the first call to getInstance, lazily and
         * thread-safely, without explicit locking.
         */
        public static final ThreadPool instance = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return ThreadPoolInstance.instance;
    }

    public final ThreadPoolExecutor pool;
    public final ThreadPoolExecutor background;
    public final Handler mainPoster;

    private ThreadPool() {
        // With a SynchronousQueue no task waits in a queue: it runs on an idle thread, or a new
        // thread is created, up to Integer.MAX_VALUE. The eight core threads stay, and extra
        // threads end after 60 seconds idle. So a burst of 20 tasks runs on 20 threads, and the
        // pool later shrinks back to 8.
        pool = new ThreadPoolExecutor(
                POOL_SIZE,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new DefaultThreadFactory());
        // All eight core threads start now rather than on the first submit.
        pool.prestartAllCoreThreads();

        // Three fixed threads with an unbounded queue; only one is started here, and the rest
        // start as tasks arrive.
        background = (ThreadPoolExecutor) Executors.newFixedThreadPool(BACKGROUND_SIZE);
        background.prestartCoreThread();

        mainPoster = new Handler(Looper.getMainLooper());
    }

    public ThreadPoolExecutor getPool() {
        return pool;
    }

    public Handler getMainHandler() {
        return mainPoster;
    }

    public void runOnMainThread(final Runnable r) {
        if (r == null) {
            return;
        }

        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            r.run();
        } else {
            mainPoster.post(r);
        }
    }

    public void runOnMainThread(final Runnable r, int timeOut) {
        // The delay is in milliseconds; a zero or negative delay drops the runnable without
        // running it.
        if (r == null || timeOut <= 0) {
            return;
        }
        mainPoster.postDelayed(r, timeOut);
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable, int priority) {
        // The Callable is not wrapped, so its exception surfaces from the returned Future's get.
        // The priority value does not affect scheduling.
        return pool.submit(callable);
    }

    public Future<?> submit(Runnable runnable) {
        Runnable r0 = runnable;
        // Runnables already wrapped are not wrapped twice. Because SafeRunnable catches
        // everything, the returned Future completes normally even when the task threw.
        if (!(runnable instanceof SafeRunnable)) {
            r0 = new SafeRunnable(r0);
        }
        return pool.submit(r0);
    }

    @Override
    public Future<?> submit(Runnable runnable, int priority) {
        Runnable r0 = runnable;
        if (!(runnable instanceof SafeRunnable)) {
            r0 = new SafeRunnable(r0);
        }
        return pool.submit(r0);
    }

    @Override
    public void shutdown() {
        pool.shutdown();
        background.shutdown();
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, and otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "tmyp-t-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names run tmyp-t-1, tmyp-t-2 and so on across the factory's life; a stack size of 0
            // leaves the size to the VM.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Threads inherit daemon status and priority from their creator, so both are reset to
            // non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public static class SafeRunnable implements Runnable {
        public final Runnable target;

        public SafeRunnable(Runnable target) {
            this.target = target;
        }

        @Override
        public void run() {
            // A null target makes run a no-op. A throwable from the target is logged at debug and
            // never rethrown, so the pool thread survives.
            if (target != null) {
                try {
                    target.run();
                } catch (Throwable e) {
                    Logger.d("SafeRunnable", "occur exception: " + e.getMessage(), e);
                }
            }
        }
    }
}
