/*
 * Turns the single onStateChanged callback of LifecycleEventObserver into six overridable methods,
 * one per lifecycle event. Each method receives the owner that sent the event. A subclass is added
 * to a Lifecycle with addObserver and overrides only the events it needs, and the rest stay empty.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.callback;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Observes an activity's lifecycle with one method per event; subclasses override the ones they
 * need.
 */
public class ActivityLifecycleObserver implements LifecycleEventObserver {

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                onCreate(source);
                break;
            case ON_START:
                onStart(source);
                break;
            case ON_RESUME:
                onResume(source);
                break;
            case ON_PAUSE:
                onPause(source);
                break;
            case ON_STOP:
                onStop(source);
                break;
            case ON_DESTROY:
                onDestroy(source);
                break;
            // ON_ANY is never dispatched as a real event, so it falls through to here and is
            // ignored.
            default:
                break;
        }
    }

    public void onCreate(LifecycleOwner owner) {
    }

    public void onStart(LifecycleOwner owner) {
    }

    public void onResume(LifecycleOwner owner) {
    }

    public void onPause(LifecycleOwner owner) {
    }

    public void onStop(LifecycleOwner owner) {
    }

    public void onDestroy(LifecycleOwner owner) {
    }
}
