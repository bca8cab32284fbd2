/*
 * Keeps a registry of lifecycle listeners and passes each onStart, onResume, onPause and onStop
 * call to them in the order they were added. Registration and removal lock the list. Each dispatch
 * copies the list under that same lock and then calls the listeners without holding it. onDestroy
 * empties the registry, so listeners must register again before they receive later events.
 */
package com.aliyun.sdk.lighter.bridge.caller.base;

import android.app.Activity;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityLifeCircleManagerImpl implements ActivityLifeCircleManager {

    public static final String TAG = "ActivityLifeCircleManagerImpl";

    /**
     * Guarded by synchronizing on the list itself, and every read and write in this class takes
     * that lock. It is public, so outside code that touches it directly must take the same lock.
     */
    public final List<ActivityLifeCircleListener> listeners = new LinkedList<>();

    @Override
    public void addActivityLifeCircleListener(ActivityLifeCircleListener listener) {
        // Null is rejected up front, so contains and the dispatch loops never see a null entry.
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // Duplicates are found with equals, so adding the same listener twice throws instead
            // of delivering each event to it twice.
            if (listeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            } else {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeActivityLifeCircleListener(ActivityLifeCircleListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            // Removing a listener that is not registered does nothing, unlike adding a duplicate,
            // which throws.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void onStart(Activity activity) {

        List<ActivityLifeCircleListener> copyListeners;
        synchronized (listeners) {
            // The snapshot is taken under the lock. A listener that adds or removes listeners
            // inside its callback therefore cannot cause a ConcurrentModificationException, and
            // such changes take effect from the next event.
            copyListeners = new ArrayList<ActivityLifeCircleListener>(listeners);
        }

        for (ActivityLifeCircleListener listener : copyListeners) {
            // Each listener is isolated: an Exception from one is logged and the remaining
            // listeners still run, while an Error is not caught.
            try {
                listener.onStart(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onStart(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onResume(Activity activity) {
        List<ActivityLifeCircleListener> copyListeners;
        synchronized (listeners) {
            copyListeners = new ArrayList<ActivityLifeCircleListener>(listeners);
        }

        for (ActivityLifeCircleListener listener : copyListeners) {
            try {
                listener.onResume(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onStart(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity) {
        List<ActivityLifeCircleListener> copyListeners;
        synchronized (listeners) {
            copyListeners = new ArrayList<ActivityLifeCircleListener>(listeners);
        }

        for (ActivityLifeCircleListener listener : copyListeners) {
            try {
                listener.onPause(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onStart(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onStop(Activity activity) {
        List<ActivityLifeCircleListener> copyListeners;
        synchronized (listeners) {
            copyListeners = new ArrayList<ActivityLifeCircleListener>(listeners);
        }

        for (ActivityLifeCircleListener listener : copyListeners) {
            try {
                listener.onStop(activity);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call ActivityLifeCircleListener.onStart(Activity activity);");
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(Activity activity) {
        // Drops every listener, whatever activity is passed.
        synchronized (listeners) {
            listeners.clear();
        }
    }

}
