// Stand-in for the React Native container's route lookup (com.aliyun.alink.page.rn.router): which
// plugin bundle serves a link://router/ page. No React Native runtime or plugin bundle is part of
// this build, so no route is known: every lookup fails, on the main thread.
package com.aliyun.alink.page.rn.router;

import android.os.Handler;
import android.os.Looper;

public class RouterManager {
    private static final RouterManager INSTANCE = new RouterManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static class RouterData {
        public String pluginUrl;
    }

    public interface OnQueryRouterCompletedListener {
        void onResponse(RouterData data);

        void onFailure(String failReason, Exception extraException);
    }

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public void getRouterAsync(final String url, int type, final OnQueryRouterCompletedListener listener) {
        if (listener == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure("no React Native route for " + url, null);
            }
        });
    }

    public void clear() {
    }
}
