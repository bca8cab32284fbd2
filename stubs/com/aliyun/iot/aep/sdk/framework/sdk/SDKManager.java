// Stand-in for the aep SDK framework's SDKManager: the SDK's own start-up steps; here it makes
// sure the framework settings are applied to the app.
package com.aliyun.iot.aep.sdk.framework.sdk;

import android.app.Application;

import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;

public class SDKManager {

    public static void prepareForInitSdk(Application app) {
    }

    public static void init_underUiThread(Application app) {
        LanguageManager.updateApplicationLanguage(app.getResources());
    }
}
