/*
 * Contract for a web view that the container drives without depending on a concrete engine.
 * Callers get its view from instanceWebView, load pages and run scripts through it, and learn of
 * page events through the listener set on it. The same object is passed to the bridge with every
 * JS call from both page clients. History and settings come back as the container's own interfaces
 * rather than the platform types, while getWebView still exposes the platform view.
 * BHAAbstractWebViewListener lets a listener override only the callbacks it needs.
 */
package com.aliyun.sdk.lighter.webview.protocol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;

/**
 * A web view of the BHA container (BHAAndroidWebView hands on to android.webkit.WebView): pages,
 * history, the JS objects pages call by name, and the container's listener.
 */
public interface IBHAWebView {
    void setOptions(Bundle options);

    Bundle getOptions();

    View instanceWebView(Context context, String url, String pageKey, String appName, boolean reportPerformance);

    Context getContext();

    void setCurrentUrl(String url,String state);

    int getScrollY();

    boolean dispatchKeyEvent(KeyEvent event);

    boolean _post(Runnable action);

    String getVersion();

    boolean getCurrentPageSnapshot(Rect srcRect, Rect destRect, Bitmap outBitmap, boolean preview, int quality);

    Picture capturePicture();

    void addJavascriptInterface(Object obj, String interfaceName);

    void removeJavascriptInterface(String interfaceName);

    void setWebContentsDebuggingEnabled(boolean isDebug);

    /**
     * Fire-and-forget form; the page client uses it to run the environment script on every page
     * start.
     */
    void evaluateJavascript(String script);

    /**
     * Form that also hands the script's result to the callback.
     */
    void evaluateJavascript(String script, ValueCallback<String> cb);

    void fireEvent(String type, String data);

    void setWebViewListener(IBHAWebViewListener listener);

    void onActivityResult(int what, int resultCode, Intent data);

    boolean onBackPressed();

    void onDestroy();

    void flingScroll(int vx, int vy);

    boolean zoomIn();

    boolean zoomOut();

    void disableScroll();

    void setHorizontalScrollbarOverlay(boolean overlay);

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    boolean isPaused();

    void setVerticalScrollbarOverlay(boolean overlay);

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    SslCertificate getCertificate();

    void destroy();

    void setNetworkAvailable(boolean networkUp);

    /**
     * Both state methods return the container's history type, so callers never handle the
     * platform's back-forward list directly.
     */
    IBHAWebBackForwardList saveState(Bundle outState);

    IBHAWebBackForwardList restoreState(Bundle inState);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void loadUrl(String url);

    void postUrl(String url, byte[] postData);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void stopLoading();

    void reload();

    void disableCanGoBack();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void invokeZoomPicker();

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    Bitmap getFavicon();

    int getProgress();

    Bitmap getPageSnapshot();

    int getContentHeight();

    int getContentWidth();

    void onPause();

    void onResume();

    void setInitialScale(int scaleInPercent);

    Object getJsObject(String name);

    void freeMemory();

    void clearCache(boolean includeDiskFiles);

    void clearFormData();

    void clearHistory();

    void clearSslPreferences();

    IBHAWebBackForwardList copyBackForwardList();

    IBHAWebSettings getSettings();

    View getView();

    WebView getWebView();

    void setScale(float scale);

    float getScale();

    void setVerticalScrollBarEnabled(boolean scrollBarEnabled);

    void setHorizontalScrollBarEnabled(boolean scrollBarEnabled);

    /** A listener with nothing to do by default: override what is needed. */
    abstract class BHAAbstractWebViewListener implements IBHAWebViewListener {
        /**
         * Every callback is empty, so a subclass hears only the events it overrides.
         */
        @Override
        public void onProgressChanged(View view, int newProgress) {
        }

        @Override
        public void onReceivedError(View view) {
        }

        @Override
        public void onPageFinished(View view, String url) {
        }

        @Override
        public void onPageStarted(View view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedTitle(String title) {
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            // Returns false, declining every touch, so a subclass that does not override this
            // never takes one.
            return false;
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Likewise declines every over-scroll unless a subclass overrides it.
            return false;
        }
    }
}
