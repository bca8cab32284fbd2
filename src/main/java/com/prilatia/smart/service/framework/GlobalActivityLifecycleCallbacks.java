/*
 * Keeps a stack of the app's live activities and logs every lifecycle callback with the activity's
 * simple class name and identity hash. An activity is pushed when it is created, unless it is
 * already finishing, and removed when it is destroyed, so the stack holds live activities in
 * creation order. finishAllActivity pops them newest first and finishes each. The object must be
 * registered with the Application as its activity lifecycle callbacks before any of this runs.
 */
package com.prilatia.smart.service.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilatia.smart.service.framework.service.Logger;

import java.util.Stack;

public class GlobalActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "ActivityLifecycle";
    /**
     * The newest-created activity is on top. Stack extends Vector, so each push, pop and remove is
     * synchronized on its own.
     */
    public final Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated "
                + activity.getClass().getSimpleName() + "@" + activity.hashCode());
        // An activity that is already finishing when created is never pushed; the remove in
        // onActivityDestroyed is then a no-op for it.
        if (!activity.isFinishing()) {
            activityStack.push(activity);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger.d(TAG, "onActivityStarted "
                + activity.getClass().getSimpleName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger.d(TAG, "onActivityResumed "
                + activity.getClass().getSimpleName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.d(TAG, "onActivityPaused "
                + activity.getClass().getSimpleName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Logger.d(TAG, "onActivityStopped "
                + activity.getClass().getSimpleName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Logger.d(TAG, "onActivitySaveInstanceState "
                + activity.getClass().getSimpleName() + "@" + activity.hashCode());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.d(TAG, "onActivityDestroyed "
                + activity.getClass().getSimpleName() + "@" + activity.hashCode());
        // Removes the first equal entry; an activity that was never pushed or was already popped
        // leaves the stack unchanged.
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // finish() does not destroy the activity at once, so the later onActivityDestroyed removes
        // an activity that is already popped, which is harmless.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }
}
