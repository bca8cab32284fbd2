/*
 * Tracks live activities so code can ask whether a given device's React Native page is in front.
 * register installs lifecycle callbacks that push a weak reference when an activity is created and
 * remove it when the activity is destroyed. These references are kept in a static stack that holds
 * at most 24 entries. isRNActivityAtTop looks at the top entry, or at the one below it when the
 * top is a DummyRNActivity. It then matches that activity's class name and its iotId intent extra
 * against the requested id.
 */
package com.aliyun.alink.linksdk.rhythm.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.iot.aep.sdk.log.ALog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;

public class ActivityHelper {

    public static final String TAG = "ActivityHelper";
    /**
     * Holds weak references so a tracked activity can still be garbage collected; once all 24
     * places are full, each push drops the oldest entry at the bottom.
     */
    private static volatile SizedStack<WeakReference<Activity>> activityStack = new SizedStack<WeakReference<Activity>>(24);
    private static final ActivityHelper ourInstance = new ActivityHelper();
    private Application.ActivityLifecycleCallbacks callback;
    /**
     * Exact class name the front activity must have for isRNActivity to report a match.
     */
    private static final String RN_ACT_CLASS_NAME = "com.aliyun.alink.page.rn.RNActivity";


    public static ActivityHelper getInstance() {
        return ourInstance;
    }

    private ActivityHelper() {
    }

    /**
     * register Activity Lifecycle Callbacks
     *
     * @param context context
     */
    public void register(final Context context) {
        // Clearing first means a repeated register starts from an empty stack, and the earlier
        // callback is removed so activities are not pushed twice.
        activityStack.clear();
        if (callback != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callback);
        }
        callback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Only creation and destruction change the stack; the other lifecycle events do
                // nothing.
                push(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                pop(activity);
            }
        };
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callback);
    }

    /**
     * unregister Activity Lifecycle Callbacks
     *
     * @param context context
     */
    @Deprecated
    public void unregister(final Context context) {
        // Removes only the callback; the stack keeps its current entries.
        if (callback != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callback);
            callback = null;
        }
    }

    /**
     * 直接弹出最上面activity
     */
    private synchronized void pop() {
        if (activityStack.isEmpty()) {
            return;
        }

        activityStack.lastElement().clear(); //only remove hard reference,in case of memory leak
        activityStack.pop();
    }

    private synchronized void pop(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        if (activityStack.isEmpty()) {
            return;
        }
        // Scans the whole stack and removes every entry that points to this activity, not just the
        // top one, so the order of destruction does not matter; entries whose activity was already
        // collected stay in place.
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> weakReference = iterator.next();
            Activity activity1 = weakReference.get();
            if (activity1 == activity) {
                weakReference.clear(); //only remove hard reference,in case of memory leak
                iterator.remove();
            }
        }
    }

    private synchronized void push(@Nullable Activity activity) {
        // A null activity is ignored, so the stack never receives a reference to null.
        if (activity == null) {
            return;
        }
        activityStack.push(new WeakReference<Activity>(activity));
    }

    /**
     * 判断栈顶元素
     * 若栈顶元素是com.aliyun.alink.linksdk.rhythm.DummyRNActivity
     * 则判断第二个元素
     *
     * @param id 其中一个设备的Id
     * @return 栈顶元素是指定{@link #RN_ACT_CLASS_NAME}，返回true，否则返回false
     */
    public static boolean isRNActivityAtTop(@NonNull final String id) {
        ALog.d(TAG, "isTopActivity: ");

        // Returns false for an empty stack, or when the top reference has been cleared or its
        // activity collected.
        if (activityStack.isEmpty()) {
            return false;
        }

        WeakReference<Activity> weakReference = activityStack.lastElement();
        if (weakReference == null || weakReference.get() == null) {
            return false;
        }


        Activity activity = weakReference.get();

        /*
         * 如果栈顶的Activity是com.aliyun.alink.linksdk.rhythm.DummyRNActivity
         * 就继续看第二个Activity.
         */
        if ("com.aliyun.alink.linksdk.rhythm.DummyRNActivity".equals(activity.getClass().getName())) {
            ALog.d(TAG, "first activity in stack is .rhythm.DummyRNActivity");
            // Example: for the stack [RNActivity, DummyRNActivity], index size-2 gives RNActivity,
            // which is then checked; a stack that holds only the DummyRNActivity gives false.
            if (activityStack.size() > 1) {
                WeakReference<Activity> w = activityStack.elementAt(activityStack.size() - 2);
                if (w == null || w.get() == null) {
                    return false;
                }
                Activity a = w.get();
                return isRNActivity(a, id);
            } else {
                ALog.d(TAG, "only one activity in stack is .rhythm.DummyRNActivity");
                return false;
            }
        } else {
            return isRNActivity(activity, id);
        }
    }

    private static boolean isRNActivity(@NonNull final Activity activity, @NonNull final String id) {
        ALog.d(TAG, "isRNActivity: ");
        // A match needs both the exact class name and an iotId extra equal to id; Objects.equals
        // lets a missing extra fail the match without throwing.
        if (activity.getClass().getName().equals(RN_ACT_CLASS_NAME)) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String idString = intent.getStringExtra("iotId");
                if (Objects.equals(idString, id)) {
                    return true;
                } else {
                    ALog.w(TAG, "pk or iotId not found in intent with: " + RN_ACT_CLASS_NAME);
                }
            }
        } else {
            ALog.e(TAG, "activity class name is not: " + RN_ACT_CLASS_NAME);
        }
        return false;
    }

    /**
     * Stack with limit size, remove the first element when beyond max size.
     *
     * @param <T>
     */
    public static class SizedStack<T> extends Stack<T> {
        private int maxSize;

        /**
         * @param size stack capacity
         */
        public SizedStack(int size) {
            super();
            this.maxSize = size;
        }

        /**
         * Removes at index 0, the bottom of the Stack, until there is room: with maxSize 24 and 24
         * entries, the oldest entry is dropped and then the new one goes on top.
         */
        @Override
        public T push(T object) {
            //if outside of the capacity, remove the first element
            while (this.size() >= maxSize) {
                this.remove(0);
            }
            return super.push(object);
        }
    }

}
