/*
 * Wraps an android.webkit.WebView behind the BoneWebView interface, forwarding navigation,
 * loading, history, lifecycle and zoom calls directly to the platform view. A settings adapter is
 * built once at construction and returned on every getSettings call. The client setters wrap the
 * Bone clients in platform adapters that receive the parent BoneWebView, so callbacks report the
 * outer view rather than this wrapper. The unwrapped clients are kept for the getters.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.Map;

/**
 * android.webkit.WebView -> BoneWebView 适配器
 */
public class SystemWebView implements BoneWebView {
    /**
     * The outer BoneWebView handed to every client adapter; callbacks receive it as their view
     * argument instead of this object.
     */
    private BoneWebView boneWebView;
    private WebView webView;
    /**
     * Built once from the view's WebSettings, so getSettings always returns this same instance and
     * its changes apply to this view.
     */
    private SystemWebSettings settings;
    /**
     * Kept so that getWebViewClient returns the caller's Bone client rather than the platform
     * adapter actually installed; it is null after removal.
     */
    private BoneWebViewClient webViewClient;
    private BoneWebChromeClient webChromeClient;

    public SystemWebView(WebView webView, BoneWebView parentBoneWebView) {
        this.webView = webView;
        this.boneWebView = parentBoneWebView;
        settings = new SystemWebSettings(webView.getSettings());
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public BoneWebSettings getSettings() {
        return settings;
    }

    @Override
    public void setWebViewClient(BoneWebViewClient client) {
        webViewClient = client;
        // Each call builds a fresh adapter, which replaces whatever client was installed on the
        // platform view before.
        if (client != null) { // set
            SystemWebViewClient systemWebViewClient = new SystemWebViewClient(boneWebView, client);
            webView.setWebViewClient(systemWebViewClient);
        } else { // remove
            webView.setWebViewClient(null);
        }
    }

    @Override
    public BoneWebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    public void setWebChromeClient(BoneWebChromeClient client) {
        webChromeClient = client;
        if (client != null) { // set
            SystemWebChromeClientAdapter clientAdapter = new SystemWebChromeClientAdapter(boneWebView, client);
            webView.setWebChromeClient(clientAdapter);
        } else { // remove
            webView.setWebChromeClient(null);
        }
    }

    @Override
    public BoneWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int stepCount) {
        return webView.canGoBackOrForward(stepCount);
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return webView.copyBackForwardList();
    }

    @Override
    public void destroy() {
        // Teardown order: child views, history and the cache including its disk files are cleared,
        // then about:blank replaces the current page, and only after that are timers paused and
        // the platform view destroyed.
        webView.removeAllViews();
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroyDrawingCache();
        // pauseTimers affects every WebView in the process, not only this one, so other live views
        // stay paused until resumeTimers is called.
        webView.pauseTimers();//全局停止js
        webView.destroy();
        // After this, every forwarding method throws NullPointerException, so destroy must be the
        // last call made on this object.
        webView = null;
    }

    /**
     * No runtime version guard is applied; callers must be on API 19 or later. The callback
     * receives the script result as a JSON-encoded string on the UI thread.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        // Negative steps go back and positive steps go forward; canGoBackOrForward with the same
        // count tells whether the move is possible.
        webView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        // A value of 100 means no scaling, and 0 lets the view choose its default scale.
        webView.setInitialScale(scaleInPercent);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * This is API 21 only and, like evaluateJavascript, has no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void zoomBy(float zoomFactor) {
        webView.zoomBy(zoomFactor);
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }


}
