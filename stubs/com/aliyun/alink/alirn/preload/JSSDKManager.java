// Stand-in for the React Native container's JS SDK preloader (com.aliyun.alink.alirn.preload).
// No React Native runtime is part of this build, so no JS SDK is ever preloaded and there is
// nothing for clear() to drop.
package com.aliyun.alink.alirn.preload;

import android.content.Context;

public class JSSDKManager {
    private static JSSDKManager instance;

    public static synchronized JSSDKManager getInstance(Context context) {
        if (instance == null) instance = new JSSDKManager();
        return instance;
    }

    public void clear() {
    }
}
