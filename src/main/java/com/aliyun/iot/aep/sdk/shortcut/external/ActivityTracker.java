/*
 * Keeps a process-wide list of weakly held activities, guarded by the class lock, so registering
 * never keeps an activity alive. Both unregister and getActivities prune entries whose activity
 * has been collected.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker {
    /**
     * Shared by all callers; getActivities returns this very list rather than a copy, so callers'
     * removals change it.
     */
    private static List<WeakActivityRef> activityRefs = new ArrayList<>();

    public synchronized static void register(Activity activity) {
        activityRefs.add(new WeakActivityRef(activity));
    }

    /**
     * Removes every entry for the given activity, including duplicates from repeated register
     * calls, and drops cleared entries along the way.
     */
    public synchronized static void unregister(Activity activity) {

        Iterator<WeakActivityRef> iterator = activityRefs.iterator();

        while (iterator.hasNext()) {
            WeakActivityRef activityRef = iterator.next();
            Activity act = activityRef.getActivity();
            if (act != null) {
                if (act == activity) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    public synchronized static List<WeakActivityRef> getActivities() {
        // clear collected references
        Iterator<WeakActivityRef> iterator = activityRefs.iterator();

        while (iterator.hasNext()) {
            WeakActivityRef activityRef = iterator.next();
            Activity act = activityRef.getActivity();
            if (act == null) {
                iterator.remove();
            }
        }

        return activityRefs;
    }
}
