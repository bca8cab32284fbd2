/*
 * Implements the JSContext that native services see. It is backed by one web view plus the
 * listener managers and message queue created by BHAJSBridgeCallImpl. Most methods read a weak
 * reference and silently do nothing, or return null, if its target is gone. Events are both queued
 * for JS and fired on the web view. Activity-result and destroy notifications are forwarded to the
 * result manager together with the web view's Activity.
 */
package com.aliyun.sdk.lighter.bridge.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;
import com.aliyun.sdk.lighter.bridge.caller.base.OnActivityResultManagerImpl;
import com.aliyun.sdk.lighter.bridge.caller.queue.NativeToJsMessageQueue;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONObject;

/**
 * JSContext实现类
 */
public class BHAJSBridgeContext implements JSContext {
    /**
     * The web view is also held strongly in mWebView, so this weak reference is not cleared while
     * this context is reachable.
     */
    public WeakReference<IBHAWebView> webViewWeakReference;
    /**
     * Weak references mean this context does not keep the managers or queue alive.
     * BHAJSBridgeCallImpl, which built them, holds them strongly in its fields.
     */
    public WeakReference<ActivityLifeCircleManager> activityLifeCircleManagerWeakReference;
    public WeakReference<OnActivityResultManager> onActivityResultManagerWeakReference;
    public WeakReference<OnNewIntentManager> onNewIntentManagerWeakReference;
    public WeakReference<NativeToJsMessageQueue> nativeToJsMessageQueueWeakReference;
    public IBHAWebView mWebView;

    public BHAJSBridgeContext(IBHAWebView mWebView, ActivityLifeCircleManager activityLifeCircleManager,
                              OnActivityResultManager onActivityResultManager, OnNewIntentManager onNewIntentManager,
                              NativeToJsMessageQueue nativeToJsMessageQueue) {
        this.mWebView = mWebView;
        this.webViewWeakReference = new WeakReference<>(mWebView);
        this.activityLifeCircleManagerWeakReference = new WeakReference<>(activityLifeCircleManager);
        this.onActivityResultManagerWeakReference = new WeakReference<>(onActivityResultManager);
        this.onNewIntentManagerWeakReference = new WeakReference<>(onNewIntentManager);
        this.nativeToJsMessageQueueWeakReference = new WeakReference<>(nativeToJsMessageQueue);
        // A fresh random id for each context instance, returned by getId.
        this.contextId = UUID.randomUUID().toString();
    }

    public String contextId;

    @Override
    public String getId() {
        return contextId;
    }

    @Override
    public Activity getCurrentActivity() {
        if (webViewWeakReference.get() == null) {
            return null;
        }
        Context context = webViewWeakReference.get().getContext();
        // Null when the web view's context is not an Activity, such as the application context.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    public String getCurrentUrl() {
        if (webViewWeakReference.get() == null) {
            return null;
        }

        return webViewWeakReference.get().getUrl();
    }

    @Override
    public void emitter(String eventName, JSONObject params) {
        // Needs both the queue and the web view. If either is gone, the event is dropped.
        if (nativeToJsMessageQueueWeakReference.get() != null) {
            if (webViewWeakReference.get() == null) {
                return;
            }
            NativeToJsMessageQueue messageQueue = nativeToJsMessageQueueWeakReference.get();
            // The event goes out twice: once through the queue and once through fireEvent with
            // params as a JSON string.
            messageQueue.sendEvent(eventName, params);
            try {
                // Errors from fireEvent are swallowed after the queue send has already happened.
                // This includes a null params failing on toString.
                if (mWebView != null && mWebView instanceof IBHAWebView) {
                    mWebView.fireEvent(eventName, params.toString());
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void reload() {
        if (webViewWeakReference.get() == null) {
            return;
        }
        webViewWeakReference.get().reload();
    }

    @Override
    public void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        // Registration is a no-op once the manager has been collected. The same holds for the
        // other add and remove methods below.
        if (activityLifeCircleManagerWeakReference.get() == null) {
            return;
        }
        activityLifeCircleManagerWeakReference.get().addActivityLifeCircleListener(listener);
    }

    @Override
    public void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        if (activityLifeCircleManagerWeakReference.get() == null) {
            return;
        }
        activityLifeCircleManagerWeakReference.get().removeActivityLifeCircleListener(listener);
    }

    @Override
    public void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        if (onActivityResultManagerWeakReference.get() == null) {
            return;
        }
        onActivityResultManagerWeakReference.get().addOnActivityResultListener(listener);
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        if (onActivityResultManagerWeakReference.get() == null) {
            return;
        }
        onActivityResultManagerWeakReference.get().removeOnActivityResultListener(listener);
    }

    @Override
    public void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        if (onNewIntentManagerWeakReference.get() == null) {
            return;
        }
        onNewIntentManagerWeakReference.get().addOnNewIntentListener(listener);
    }

    @Override
    public void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        if (onNewIntentManagerWeakReference.get() == null) {
            return;
        }
        onNewIntentManagerWeakReference.get().removeOnNewIntentListener(listener);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // instanceof is false for null, so a collected or non-Impl manager makes this a no-op.
        // getCurrentActivity may pass null.
        if (onActivityResultManagerWeakReference.get() instanceof OnActivityResultManagerImpl) {
            ((OnActivityResultManagerImpl) onActivityResultManagerWeakReference.get()).onActivityResult(getCurrentActivity(), requestCode, resultCode, intent);
        }
    }

    public void onDestroy() {
        // Uses the same check as above, and gives the manager the current Activity, possibly null,
        // on destroy.
        if (onActivityResultManagerWeakReference.get() instanceof OnActivityResultManagerImpl) {
            ((OnActivityResultManagerImpl) onActivityResultManagerWeakReference.get()).onDestroy(getCurrentActivity());
        }
    }


}
