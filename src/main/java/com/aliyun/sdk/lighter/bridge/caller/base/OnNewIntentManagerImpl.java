/*
 * Registry of new-intent listeners that relays each onNewIntent call to every listener registered
 * when the call begins, in the order they were added. Registration is serialized on the list
 * itself. Null and duplicate listeners are rejected, while removing one that is not registered
 * does nothing. onDestroy discards all registrations.
 */
package com.aliyun.sdk.lighter.bridge.caller.base;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OnNewIntentManagerImpl implements OnNewIntentManager {

    public static final String TAG = "OnNewIntentManagerImpl";

    public final List<OnNewIntentListener> listeners = new LinkedList<>();

    @Override
    public void addOnNewIntentListener(OnNewIntentListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            if (listeners.contains(listener)) {
                throw new IllegalArgumentException("listener has been added");
            } else {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeOnNewIntentListener(OnNewIntentListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        List<OnNewIntentListener> copyListeners;
        synchronized (listeners) {
            // The copy is taken under the lock and the listeners then run without it. A listener
            // that unregisters itself during dispatch therefore neither breaks the loop nor blocks
            // other threads from registering.
            copyListeners = new ArrayList<OnNewIntentListener>(listeners);
        }

        for (OnNewIntentListener listener : copyListeners) {
            // Exceptions are logged per listener, so one failure does not stop delivery to the
            // others.
            try {
                listener.onNewIntent(activity, intent);
            } catch (Exception e) {
                ALog.e(TAG, "exception happens when call OnNewIntentListener.onNewIntent(Activity activity, Intent intent)");
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(Activity activity) {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
