/*
 * Exposes one type through which the container drives any web view kind. getView gives the Android
 * View to place in a layout, and the clients set here are the Bone types rather than the webkit
 * ones.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;

import java.util.Map;

/**
 * A web view of the h5 container, whatever web view kind does the work (SystemWebView hands on to
 * android.webkit.WebView).
 */
public interface BoneWebView {
    View getView();

    void loadUrl(String url);

    /**
     * Same as loadUrl(url), with extra request headers added to this load.
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    BoneWebSettings getSettings();

    void setWebViewClient(BoneWebViewClient client);

    BoneWebViewClient getWebViewClient();

    void setWebChromeClient(BoneWebChromeClient client);

    BoneWebChromeClient getWebChromeClient();

    boolean canGoBack();

    /**
     * A negative stepCount means back and a positive one forward, as in goBackOrForward.
     */
    boolean canGoBackOrForward(int stepCount);

    boolean canGoForward();

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    WebBackForwardList copyBackForwardList();

    void destroy();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    int getContentHeight();

    Bitmap getFavicon();

    String getUrl();

    String getOriginalUrl();

    int getProgress();

    String getTitle();

    void goBack();

    void goBackOrForward(int steps);

    void goForward();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void onPause();

    void onResume();

    void reload();

    void setDownloadListener(DownloadListener listener);

    void setInitialScale(int scaleInPercent);

    void stopLoading();

    void zoomBy(float zoomFactor);

    boolean zoomIn();

    boolean zoomOut();
}
