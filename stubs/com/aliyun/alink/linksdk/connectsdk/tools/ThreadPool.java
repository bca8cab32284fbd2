// Stand-in for the linksdk connectsdk's thread helpers (main thread handler).
package com.aliyun.alink.linksdk.connectsdk.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * This stub provides only the main-thread handler, and post forwards straight to Handler.post.
 */
public class ThreadPool {
    public static class MainThreadHandler {
        private static MainThreadHandler instance;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public static synchronized MainThreadHandler getInstance() {
            if (instance == null) {
                instance = new MainThreadHandler();
            }
            return instance;
        }

        public boolean post(Runnable runnable) {
            return handler.post(runnable);
        }
    }
}
