// Stand-in for the React Native plugin preloader (com.aliyun.alink.page.rn.preload.BonePluginLoadHelper).
// No React Native runtime or plugin bundles are part of this build: no plugin is ever loaded, and a load
// request fails.
package com.aliyun.alink.page.rn.preload;

import android.content.Context;

public class BonePluginLoadHelper {
    public static final int LOAD_FAILED_NO_RUNTIME = -1;

    private final Context context;

    public BonePluginLoadHelper(Context context) {
        this.context = context;
    }

    public boolean isLoaded(String code) {
        return false;
    }

    public void loadPlugin(String code, OnLoadProgressChangedListener listener) {
        if (listener != null) {
            listener.onFailure(LOAD_FAILED_NO_RUNTIME, "no React Native runtime for " + code);
        }
    }
}
