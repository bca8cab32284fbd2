/*
 * Keeps one page per device among the activities ActivityTracker knows about. If another tracked
 * activity was opened for the same iotId, the new shortcut activity closes and the older one
 * stays; otherwise the chain goes on. While scanning, it also finishes tracked activities for
 * other devices.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.aep.sdk.shortcut.external.WeakActivityRef;
import com.aliyun.iot.aep.sdk.shortcut.external.ActivityTracker;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

import java.util.Iterator;
import java.util.List;

public class RepetitionInterceptor implements ShortcutInterceptor {

    @Override
    public void intercept(Chain chain) {
        Activity currentActivity = chain.getCurrentActivity();

        Intent intent = currentActivity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("iotId")) {
            String iotId = bundle.getString("iotId");
            boolean hasOpened = isOpened(currentActivity, iotId);
            if (hasOpened) {
                currentActivity.finish();
            } else {
                chain.next();
            }
        } else {
            onError(currentActivity, 0);
        }
    }

    /**
     * Skips the current activity. Entries with a different iotId are finished, and the first equal
     * iotId (ignoring case) sets fisrtMatched. After a match, every later activity is finished,
     * whether or not it has an iotId. Activities without an iotId seen before a match stay open.
     * Example: tracked A(x) and B(y), then the current activity with y; A is finished, B matches,
     * and the result is true.
     */
    public boolean isOpened(Activity activity, String iotId) {
        List<WeakActivityRef> activityRefs = ActivityTracker.getActivities();
        Iterator<WeakActivityRef> iterator = activityRefs.iterator();

        boolean fisrtMatched = false;
        while (iterator.hasNext()) {
            Activity act = iterator.next().getActivity();
            if (act == null) {
                iterator.remove();
            } else if (act != activity) {
                if (fisrtMatched) {
                    act.finish();
                    continue;
                }

                Intent intent = act.getIntent();
                Bundle bundle = intent.getExtras();

                if (bundle != null && bundle.containsKey("iotId")) {
                    String currentIotId = bundle.getString("iotId");
                    if (currentIotId.equalsIgnoreCase(iotId)) {
                        fisrtMatched = true;
                    } else {
                        act.finish();
                    }
                }

            }
        }
        return fisrtMatched;
    }

    public void onError(Activity activity, int reason) {
        if (reason == 0) {
            Toast.makeText(activity, activity.getString(R.string.short_cut_error), Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }
}
