package com.aliyun.sdk.lighter.runtime.activity;

import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

/**
 *
 * Page fragment used in BHA container.
 *
 */
public interface IBHAPageFragment {

    /**
     * Destroy page fragment
     */
    void destroy();

    /**
     * Hide web view
     */
    void setWebViewInVisible();

    /**
     * Show web view
     */
    void setWebViewVisible();

    /**
     * Returns the web view hosted by this fragment, which the visibility methods above act on.
     */
    IBHAWebView getWebView();
}
