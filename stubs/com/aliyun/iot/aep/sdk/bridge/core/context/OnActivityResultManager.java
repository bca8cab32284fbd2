// Stand-in for the BoneKit SDK's OnActivityResultManager (activity results to JS services).
package com.aliyun.iot.aep.sdk.bridge.core.context;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultManager {
    void addOnActivityResultListener(OnActivityResultListener listener);

    void removeOnActivityResultListener(OnActivityResultListener listener);

    interface OnActivityResultListener {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
}
