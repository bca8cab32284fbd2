/*
 * Write side of a web view's settings, mostly flags and modes passed straight through, plus
 * reading and replacing the user-agent string; the int mode values are passed on without being
 * checked here.
 */
package com.aliyun.sdk.lighter.webview.protocol;

/**
 * The settings of an IBHAWebView.
 */
public interface IBHAWebSettings {
    void setJavaScriptEnabled(boolean flag);

    void setDomStorageEnabled(boolean flag);

    void setBuiltInZoomControls(boolean enabled);

    void setMixedContentMode(int mode);

    void setAllowFileAccess(boolean allow);

    void setDatabaseEnabled(boolean flag);

    void setAppCacheEnabled(boolean flag);

    void setAppCachePath(String path);

    void setAppCacheMaxSize(long size);

    void setCacheMode(int mode);

    String getUserAgentString();

    void setUserAgentString(String ua);
}
