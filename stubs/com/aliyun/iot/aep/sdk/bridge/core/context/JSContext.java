// Stand-in for the BoneKit SDK's JSContext: the page a JS service call comes from.
package com.aliyun.iot.aep.sdk.bridge.core.context;

import android.app.Activity;

import org.json.JSONObject;

public interface JSContext {
    String getId();

    Activity getCurrentActivity();

    String getCurrentUrl();

    void emitter(String eventName, JSONObject params);

    void reload();

    void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener);

    void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener);

    void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener);

    void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener);

    void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener);

    void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener);
}
