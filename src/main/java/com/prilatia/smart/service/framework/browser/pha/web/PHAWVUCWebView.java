/*
 * Adds load timing to the WindVane web view by stamping creation in the constructor and each
 * loadUrl call.
 */
package com.prilatia.smart.service.framework.browser.pha.web;

import android.content.Context;
import android.os.SystemClock;

import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * The WindVane web view a PHA page runs in; it keeps the times of its pre-render (when it was made,
 * when its page started loading and finished) for the container's performance report.
 */
public class PHAWVUCWebView extends WVUCWebView {
    /**
     * All times come from SystemClock.uptimeMillis, which stops during deep sleep, so only
     * differences between them are meaningful.
     */
    public long mPageStart;
    public long mPreloadStartLoad;
    public long mPreloadPageFinishedLoad;

    public PHAWVUCWebView(Context context) {
        super(context);
        mPageStart = SystemClock.uptimeMillis();
    }

    @Override
    public void loadUrl(String url) {
        // Overwritten on every loadUrl, so it keeps the start of the latest load.
        mPreloadStartLoad = SystemClock.uptimeMillis();
        super.loadUrl(url);
    }
}
