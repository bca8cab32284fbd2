/*
 * Serves as the base for EventBus subscribers that pass an AbstractEvent to handle only when its
 * name is registered. The first true result from handle marks the subscriber unregistered, and
 * every later delivery is then logged and dropped.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractSubscriber {
    private String TAG = "RhythmNative";

    /**
     * A null or empty name leaves the list empty, which makes the subscriber accept every event.
     */
    public AbstractSubscriber(@Nullable String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            this.registeredEvents.add(eventName);
        }
    }

    public AbstractSubscriber(@Nullable ArrayList<String> eventNames) {
        if (eventNames != null) {
            this.registeredEvents.addAll(eventNames);
        }
    }

    /**
     * Once handle returns true, this stays true, because onEvent returns before calling handle
     * again.
     */
    public final AtomicBoolean unregistered = new AtomicBoolean(false);
    public final ArrayList<String> registeredEvents = new ArrayList<>();

    /**
     * Returns false, without logging, when the name is already present.
     */
    public boolean addIfAbsent(String eventName) {
        if (registeredEvents.contains(eventName)) {
            return false;
        }
        registeredEvents.add(eventName);
        ALog.d(TAG, "register @" + eventName);
        return true;
    }

    public boolean remove(String eventName) {
        ALog.d(TAG, "unregister @" + eventName);
        try {
            return registeredEvents.remove(eventName);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }


    public abstract boolean handle(AbstractEvent event);

    /**
     * Sticky delivery means a subscriber registered after posting still gets the last event of
     * this type.
     */
    @Subscribe(sticky = true)
    public void onEvent(AbstractEvent event) {
        if (unregistered.get()) {
            ALog.w(TAG, "deprecated subscriber still receive event @" + event.name());
            return;
        }

        // An empty registration list accepts every event
        if (registeredEvents.size() == 0 || registeredEvents.contains(event.name())) {
            this.unregistered.set(this.handle(event));
        }
    }
}
