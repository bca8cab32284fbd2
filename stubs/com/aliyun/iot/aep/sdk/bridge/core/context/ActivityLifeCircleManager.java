// Stand-in for the BoneKit SDK's ActivityLifeCircleManager (page activity life cycle to JS services).
package com.aliyun.iot.aep.sdk.bridge.core.context;

import android.app.Activity;

public interface ActivityLifeCircleManager {
    void addActivityLifeCircleListener(ActivityLifeCircleListener listener);

    void removeActivityLifeCircleListener(ActivityLifeCircleListener listener);

    interface ActivityLifeCircleListener {
        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);
    }
}
