/*
 * Collects actions in a list and runs them all, in order, inside one Runnable. That Runnable runs
 * either on a fresh thread named bha-workflow or posted to the main looper.
 */
package com.aliyun.sdk.lighter.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A small chain of steps: Work.make().runOnNewThread().next(action)...flow() runs the actions in
 * order on a new thread (or, with runOnMainThread, on the main thread).
 */
public class BHAWorkFlow {

    /** A step that ends the chain with the value before it. */
    public interface EndAction<T> {
        void end(T value);
    }

    public static class Work {
        private final List<EndAction<Object>> actions = new ArrayList<>();
        private boolean newThread;

        public static Work make() {
            return new Work();
        }

        public Work runOnNewThread() {
            newThread = true;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> Work next(EndAction<T> action) {
            // The unchecked cast lets actions of any type share one list.
            actions.add((EndAction<Object>) action);
            return this;
        }

        public void flow() {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    for (EndAction<Object> action : actions) {
                        // Each action receives null. An exception thrown by one action stops the
                        // rest on that thread.
                        action.end(null);
                    }
                }
            };
            if (newThread) {
                new Thread(run, "bha-workflow").start();
            } else {
                // Without runOnNewThread, the actions run later on the main thread, after flow has
                // returned.
                new Handler(Looper.getMainLooper()).post(run);
            }
        }
    }
}
