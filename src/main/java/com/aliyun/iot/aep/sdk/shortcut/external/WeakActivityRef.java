/*
 * Wraps an activity in a WeakReference so ActivityTracker can hold it without keeping it alive;
 * getActivity returns null once it is collected.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakActivityRef {
    public Reference<Activity> reference;

    public WeakActivityRef(Activity activity) {
        reference = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return reference.get();
    }
}
