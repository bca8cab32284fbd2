// Stand-in for the aep SDK framework's SDKManager: the SDK's own start-up steps; here it makes
// sure the framework settings are applied to the app.
package com.aliyun.iot.aep.sdk.framework.sdk;

import android.app.Application;

import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;

public class SDKManager {
    private static boolean prepared;
    private static boolean initialized;

    public static void prepareForInitSdk(Application app) {
        prepared = true;
    }

    public static void init_underUiThread(Application app) {
        if (!prepared) prepareForInitSdk(app);
        LanguageManager.updateApplicationLanguage(app.getResources());
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
