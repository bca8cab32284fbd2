/*
 * Counts clicks per iotId in a process-wide singleton LruCache capped at 100 ids, and reports
 * whether an id was seen before.
 */
package com.aliyun.iot.feedback;

import android.util.LruCache;

import androidx.annotation.NonNull;

/**
 * 反馈相关统计
 */
public class FeedbackBehavior {

    public static final FeedbackBehavior ourInstance = new FeedbackBehavior();

    public static FeedbackBehavior getInstance() {
        return ourInstance;
    }

    public LruCache<String, Integer> devicePanelBehaviors = new LruCache<>(100);

    public void clear() {
        devicePanelBehaviors.evictAll();
    }

    /**
     * Returns false on the first call for an id and true afterwards; each call adds one, so the
     * counts go 1, 2, 3.
     */
    public boolean onClickDevicePanel(@NonNull String iotId) {
        boolean consumed;
        Integer count = devicePanelBehaviors.get(iotId);
        consumed = count != null && count > 0;

        if (!consumed) {
            devicePanelBehaviors.put(iotId, 1);
        } else {
            devicePanelBehaviors.put(iotId, count + 1);
        }

        return consumed;
    }

}
