/*
 * Registry of activity-result listeners that forwards each onActivityResult call, with its request
 * code, result code and intent unchanged, to every listener registered at that moment. Add and
 * remove lock the list and reject null. Add also rejects duplicates. Dispatch copies the list
 * under the lock and calls the listeners outside it, so callbacks may change the registration.
 * onDestroy empties the list.
 */
package com.aliyun.sdk.lighter.bridge.caller.base;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OnActivityResultManagerImpl implements OnActivityResultManager {

    public static final String TAG = "OnActivityResultManagerImpl";

    public final List<OnActivityResultListener> listeners = new LinkedList<>();

    @Override
    public void addOnActivityResultListener(OnActivityResultListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // Equality is checked with equals, so a second add of an equal listener throws
            // IllegalArgumentException.
            if (listeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            } else {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<OnActivityResultListener> copyListeners;
        synchronized (listeners) {
            copyListeners = new ArrayList<OnActivityResultListener>(listeners);
        }

        for (OnActivityResultListener listener : copyListeners) {
            // A failing listener is logged and skipped, so later listeners still receive the
            // result.
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)");
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(Activity activity) {
        // Clears all listeners regardless of the activity argument, so they must be added again
        // before reuse.
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
