/*
 * Hosts a system WebView inside a FrameLayout and wires it to the native service bridge. The
 * constructor builds the SystemWebView wrapper, the message queue, the service instance manager
 * and the BridgeWebChromeClient that parses, validates and invokes calls from the page. Most
 * BoneWebView methods forward to systemWebView. The client setters store the page's clients in the
 * two hubs instead of replacing them. The inner IoTJSContext gives the page an id and a listener
 * registry for JS services, and onPause, onResume and destroy drive those listeners and the
 * service instances.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.invoker.AsyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.DefaultBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.SyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidatorManager;
import com.aliyun.iot.aep.sdk.h5.parser.BoneParser;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The h5 container's web view: a system WebView (through SystemWebView) whose pages call the
 * project's JS services with bone:// prompts (BridgeWebChromeClient). The page's own clients are set
 * with setWebViewClient / setWebChromeClient and run after the container's.
 */
public class IoTWebView extends FrameLayout implements BoneWebView {

    /** Opens a page that the web page asks for with BoneBridge "open". */
    public interface OnOpenNewPageListener {
        void onOpenNewPage(String url, BoneCallback callback);

        void onOpenNewPageForResult(String url, BoneCallback callback);
    }

    /**
     * Wraps the one WebView child added in the constructor. Every web call goes through it.
     */
    private final SystemWebView systemWebView;
    /**
     * Owned by this view. It gets the view in the constructor and loses it in destroy, and it
     * sends answers and events back by evaluating JavaScript on that view.
     */
    private final NativeToJsMessageQueue messageQueue = new NativeToJsMessageQueue();
    private final BoneServiceInstanceManager instanceManager;
    private final BridgeWebChromeClient bridgeClient;
    private final WebChromeClientHub chromeClientHub;
    private final BoneWebViewClientHub webViewClientHub;
    /**
     * Initialized before the constructor body runs, so it is ready when bridgeClient receives it.
     */
    private final IoTJSContext jsContext = new IoTJSContext();
    private final BoneWebSettingsWrapper settings;

    public IoTWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public IoTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WebView uses the same context and fills this layout, so the page takes this view's
        // size.
        WebView webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        systemWebView = new SystemWebView(webView, this);
        // JavaScript must be on so the page's bridge script can issue its prompts. DOM storage is
        // turned on as well.
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.getSettings().setDomStorageEnabled(true);
        settings = new BoneWebSettingsWrapper(systemWebView.getSettings());
        // The queue gets the view before the bridge client exists, so no answer is produced while
        // the queue has no view.
        messageQueue.setWebView(this);
        instanceManager = new BoneServiceInstanceManager(context);
        // One synchronous invoker is shared. DefaultBoneInvoker gets it both directly and wrapped
        // in AsyncBoneInvoker, and both resolve services through the same instanceManager.
        SyncBoneInvoker syncInvoker = new SyncBoneInvoker(instanceManager);
        // The parser and the bridge client share messageQueue, so async answers and the
        // pending-message pop use a single queue.
        bridgeClient = new BridgeWebChromeClient(jsContext, messageQueue, new BoneParser(messageQueue),
                BoneValidatorManager.getDefaultValidator(),
                new DefaultBoneInvoker(new AsyncBoneInvoker(syncInvoker), syncInvoker), instanceManager);
        // The hubs are what systemWebView is given. The page's own clients reach them later
        // through setDelegate and setExtraClient, so the clients installed on systemWebView stay
        // the hubs.
        chromeClientHub = new WebChromeClientHub(bridgeClient);
        webViewClientHub = new BoneWebViewClientHub(new EmptyBoneWebViewClient());
        systemWebView.setWebChromeClient(chromeClientHub);
        systemWebView.setWebViewClient(webViewClientHub);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        systemWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public BoneWebSettings getSettings() {
        return settings;
    }

    @Override
    public void setWebViewClient(BoneWebViewClient client) {
        // Goes to the hub rather than to systemWebView, so the bridge wiring stays in place.
        // getWebViewClient returns the client set here, not the hub.
        webViewClientHub.setExtraClient(client);
    }

    @Override
    public BoneWebViewClient getWebViewClient() {
        return webViewClientHub.getExtraClient();
    }

    @Override
    public void setWebChromeClient(BoneWebChromeClient client) {
        // Like setWebViewClient, this only swaps the hub's delegate, so bridgeClient keeps
        // receiving the page's prompts.
        chromeClientHub.setDelegate(client);
    }

    @Override
    public BoneWebChromeClient getWebChromeClient() {
        return chromeClientHub.getDelegate();
    }

    @Override
    public boolean canGoBack() {
        return systemWebView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int stepCount) {
        return systemWebView.canGoBackOrForward(stepCount);
    }

    @Override
    public boolean canGoForward() {
        return systemWebView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        systemWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        systemWebView.clearHistory();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return systemWebView.copyBackForwardList();
    }

    /** Destroys the web view and the page's JS service instances. */
    @Override
    public void destroy() {
        // The order matters. Listeners are dropped and service instances destroyed first. Then the
        // queue forgets this view, so any answer still posted finds a null view and is skipped.
        // Only after that is the web view destroyed.
        jsContext.clear();
        instanceManager.destroy();
        messageQueue.setWebView(null);
        systemWebView.destroy();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        systemWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public int getContentHeight() {
        return systemWebView.getContentHeight();
    }

    @Override
    public Bitmap getFavicon() {
        return systemWebView.getFavicon();
    }

    @Override
    public String getUrl() {
        return systemWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return systemWebView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return systemWebView.getProgress();
    }

    @Override
    public String getTitle() {
        return systemWebView.getTitle();
    }

    @Override
    public void goBack() {
        systemWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        systemWebView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        systemWebView.goForward();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        systemWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        systemWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void onPause() {
        systemWebView.onPause();
        // Iterates a copy from lifeCircleListeners(), so a listener that removes itself during
        // onPause does not break the loop. Each listener gets the Activity from
        // getCurrentActivity, which may be null.
        for (ActivityLifeCircleManager.ActivityLifeCircleListener listener : jsContext.lifeCircleListeners()) {
            listener.onPause(jsContext.getCurrentActivity());
        }
    }

    @Override
    public void onResume() {
        systemWebView.onResume();
        // systemWebView is resumed before the listeners run, so services see a running page. The
        // loop works on a copy, as in onPause.
        for (ActivityLifeCircleManager.ActivityLifeCircleListener listener : jsContext.lifeCircleListeners()) {
            listener.onResume(jsContext.getCurrentActivity());
        }
    }

    @Override
    public void reload() {
        systemWebView.reload();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        systemWebView.setDownloadListener(listener);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        systemWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void stopLoading() {
        systemWebView.stopLoading();
    }

    @Override
    public void zoomBy(float zoomFactor) {
        systemWebView.zoomBy(zoomFactor);
    }

    @Override
    public boolean zoomIn() {
        return systemWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return systemWebView.zoomOut();
    }

    /** The page as the JS services see it. */
    private class IoTJSContext implements JSContext {
        /**
         * A random id for each view, so services in two web views of one app see distinct ids.
         */
        private final String id = UUID.randomUUID().toString();
        /**
         * All three lists are guarded by this object's monitor. Every method that touches them is
         * synchronized.
         */
        private final List<ActivityLifeCircleManager.ActivityLifeCircleListener> lifeCircle = new ArrayList<>();
        private final List<OnActivityResultManager.OnActivityResultListener> results = new ArrayList<>();
        private final List<OnNewIntentManager.OnNewIntentListener> newIntents = new ArrayList<>();

        synchronized List<ActivityLifeCircleManager.ActivityLifeCircleListener> lifeCircleListeners() {
            // Returns a copy, so callers can iterate outside the lock while services add or remove
            // listeners.
            return new ArrayList<>(lifeCircle);
        }

        /**
         * Called from destroy. After this no listener is reached until a service registers again.
         */
        synchronized void clear() {
            lifeCircle.clear();
            results.clear();
            newIntents.clear();
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Activity getCurrentActivity() {
            // Walks the ContextWrapper chain from the view's context. For example, a
            // ContextThemeWrapper around an Activity gives that Activity. The Application context,
            // or any chain with no Activity in it, gives null.
            Context context = getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Override
        public String getCurrentUrl() {
            // Reads the URL from systemWebView through the outer view's getUrl.
            return getUrl();
        }

        @Override
        public void emitter(String eventName, JSONObject params) {
            // Events go through messageQueue, which holds them until the page registers an event
            // callback.
            messageQueue.sendEvent(eventName, params);
        }

        @Override
        public void reload() {
            IoTWebView.this.reload();
        }

        @Override
        public synchronized void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
            // Null and duplicate listeners are ignored, so each registered listener is called once
            // per event.
            if (listener != null && !lifeCircle.contains(listener)) {
                lifeCircle.add(listener);
            }
        }

        @Override
        public synchronized void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
            // Removing a listener that was never added does nothing.
            lifeCircle.remove(listener);
        }

        @Override
        public synchronized void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
            if (listener != null && !results.contains(listener)) {
                results.add(listener);
            }
        }

        @Override
        public synchronized void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
            results.remove(listener);
        }

        @Override
        public synchronized void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
            if (listener != null && !newIntents.contains(listener)) {
                newIntents.add(listener);
            }
        }

        @Override
        public synchronized void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
            newIntents.remove(listener);
        }
    }
}
