/*
 * Passes each IBHAWebSettings call one to one to the wrapped WebSettings. The three app cache
 * setters are the exception: they only record their values in fields.
 */
package com.aliyun.sdk.lighter.webview.impl;

import android.webkit.WebSettings;

import com.aliyun.sdk.lighter.webview.protocol.IBHAWebSettings;

/**
 * IBHAWebSettings on the settings of an android.webkit.WebView. The app cache is gone from the
 * system WebView; its settings are kept here only.
 */
public class BHAAndroidWebSettings implements IBHAWebSettings {
    private final WebSettings settings;
    private boolean appCacheEnabled;
    private String appCachePath;
    private long appCacheMaxSize;

    public BHAAndroidWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setMixedContentMode(int mode) {
        // Takes one of the WebSettings.MIXED_CONTENT_* constants.
        settings.setMixedContentMode(mode);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    @Override
    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    @Override
    public void setAppCacheMaxSize(long size) {
        appCacheMaxSize = size;
    }

    @Override
    public void setCacheMode(int mode) {
        // The mode is a WebSettings LOAD_* constant, such as LOAD_DEFAULT or
        // LOAD_CACHE_ELSE_NETWORK.
        settings.setCacheMode(mode);
    }

    @Override
    public String getUserAgentString() {
        // Returns the user agent now in effect, including one set through setUserAgentString.
        return settings.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        // Passing null restores the WebView's default user agent.
        settings.setUserAgentString(ua);
    }
}
