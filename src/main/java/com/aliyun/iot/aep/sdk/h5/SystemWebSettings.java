/*
 * Adapts the platform android.webkit.WebSettings to the BoneWebSettings interface, so a system
 * WebView can be configured through the same type used elsewhere in the h5 package. Each setter
 * and getter forwards directly to the wrapped WebSettings and keeps no copy of its own, so a value
 * read back is whatever the platform object holds at that moment. appendUSerAgentString has logic
 * of its own: it reads the current user agent and writes back an extended one.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * systemWebView (android.webkit.WebSettings) -> BoneSettings 适配器
 */
class SystemWebSettings implements BoneWebSettings{
    /**
     * The platform settings object that every method delegates to; it is assigned only in the
     * constructor. Nothing is cached here, so changes made directly on this WebSettings elsewhere
     * are visible through the getters.
     */
    private WebSettings webSettings;

    /**
     * No null check is made here; a null argument only shows up as a NullPointerException on the
     * first setter or getter call.
     */
    public SystemWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        webSettings.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        webSettings.setAllowFileAccess(allow);
    }


    @Override
    public void setAppCacheEnabled(boolean flag) {
        webSettings.setAppCacheEnabled(false);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }


    @Override
    public void setBlockNetworkImage(boolean blockNetworkImage) {
        webSettings.setBlockNetworkImage(blockNetworkImage);
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        webSettings.setBlockNetworkLoads(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        webSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        webSettings.setDisplayZoomControls(enabled);
    }


    /**
     * The int is passed on unchanged, so it must be one of the WebSettings cache-mode constants
     * such as LOAD_DEFAULT or LOAD_NO_CACHE.
     */
    @Override
    public void setCacheMode(int mode) {
        webSettings.setCacheMode(mode);
    }

    @Override
    public void setCursiveFontFamily(String cursiveFontFamily) {
        webSettings.setCursiveFontFamily(cursiveFontFamily);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        webSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        webSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        webSettings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultTextEncodingName(String defaultTextEncodingName) {
        webSettings.setDefaultTextEncodingName(defaultTextEncodingName);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        webSettings.setGeolocationEnabled(flag);
    }


    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        webSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        webSettings.setLoadsImagesAutomatically(flag);
    }

    /**
     * TargetApi only silences the lint warning and adds no runtime version check, so callers must
     * make sure the device runs API 17 or later, where this platform method exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        webSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setSupportZoom(boolean support) {
        webSettings.setSupportZoom(support);
    }

    @Override
    public void setTextZoom(int textZoom) {
        // The value is a percentage where 100 is the default size; for example, 150 renders text
        // at one and a half times normal.
        webSettings.setTextZoom(textZoom);
    }

    @Override
    public void setUserAgentString(String ua) {
        webSettings.setUserAgentString(ua);
    }

    @Override
    public void appendUSerAgentString(String ua) {
        // Null or empty input is ignored, which leaves the user agent untouched instead of
        // appending the text "null" to it.
        if (TextUtils.isEmpty(ua)) {
            return;
        }
        String oldUserAgent = webSettings.getUserAgentString();
        // No separator is inserted: an existing agent "A" plus ua " B" becomes "A B", but ua "B"
        // gives "AB", so callers must supply any leading space. Each call appends again, so two
        // calls with the same string add it twice.
        webSettings.setUserAgentString(oldUserAgent + ua);
    }

    @Override
    public String getUserAgentString() {
        // Returns the full current agent, including anything added through appendUSerAgentString.
        return webSettings.getUserAgentString();
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        webSettings.setSupportMultipleWindows(support);
    }


    // getter

    @Override
    public boolean getAllowContentAccess() {
        return webSettings.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return webSettings.getAllowFileAccess();
    }

    @Override
    public boolean getBlockNetworkImage() {
        return webSettings.getBlockNetworkImage();
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return webSettings.getBlockNetworkLoads();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return webSettings.getBuiltInZoomControls();
    }

    @Override
    public boolean getDisplayZoomControls() {
        return webSettings.getDisplayZoomControls();
    }


    @Override
    public int getCacheMode() {
        // Returns the raw WebSettings cache-mode constant currently held by the platform object.
        return webSettings.getCacheMode();
    }


    @Override
    public String getCursiveFontFamily() {
        return webSettings.getCursiveFontFamily();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return webSettings.getDatabaseEnabled();
    }


    @Override
    public int getDefaultFixedFontSize() {
        return webSettings.getDefaultFixedFontSize();
    }

    @Override
    public int getDefaultFontSize() {
        return webSettings.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return webSettings.getDefaultTextEncodingName();
    }

    @Override
    public boolean getDomStorageEnabled() {
        return webSettings.getDomStorageEnabled();
    }


    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return webSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return webSettings.getJavaScriptEnabled();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return webSettings.getLoadWithOverviewMode();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return webSettings.getLoadsImagesAutomatically();
    }


    /**
     * As with the setter, there is no runtime guard for devices below API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return webSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public boolean supportZoom() {
        // Named after the platform method rather than with a get prefix; it reports the value last
        // set through setSupportZoom.
        return webSettings.supportZoom();
    }

    @Override
    public int getTextZoom() {
        return webSettings.getTextZoom();
    }

    @Override
    public boolean supportMultipleWindows() {
        return webSettings.supportMultipleWindows();
    }

}
