/*
 * Callbacks from a web view to its container: load progress and errors, page start and finish, and
 * title changes. It also has two input hooks whose boolean result says whether the container took
 * the touch or the over-scroll.
 */
package com.aliyun.sdk.lighter.webview.protocol;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * Page events of an IBHAWebView for its container.
 */
public interface IBHAWebViewListener {
    void onProgressChanged(View view, int newProgress);

    void onReceivedError(View view);

    void onPageFinished(View view, String url);

    void onPageStarted(View view, String url, Bitmap favicon);

    void onReceivedTitle(String title);

    /** True when the listener took the touch. */
    boolean dispatchTouchEvent(MotionEvent motionEvent);

    /** True when the listener took the over-scroll. */
    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
