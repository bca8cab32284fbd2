/*
 * Gathers the web settings under one interface so the container configures any web view kind
 * through the same calls; most setters have a matching getter below.
 */
package com.aliyun.iot.aep.sdk.h5;

/**
 * The settings of a BoneWebView, the same for every web view kind behind it.
 */
public interface BoneWebSettings {
    void setAllowContentAccess(boolean allow);

    void setAllowFileAccess(boolean allow);

    void setAppCacheEnabled(boolean flag);

    void setAppCachePath(String appCachePath);

    void setBlockNetworkImage(boolean flag);

    void setBlockNetworkLoads(boolean flag);

    void setBuiltInZoomControls(boolean enabled);

    void setDisplayZoomControls(boolean enabled);

    void setCacheMode(int mode);

    void setCursiveFontFamily(String font);

    void setDatabaseEnabled(boolean flag);

    void setDefaultFixedFontSize(int size);

    void setDefaultFontSize(int size);

    void setDefaultTextEncodingName(String encoding);

    void setDomStorageEnabled(boolean flag);

    void setGeolocationEnabled(boolean flag);

    void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    void setJavaScriptEnabled(boolean flag);

    void setLoadWithOverviewMode(boolean overview);

    void setLoadsImagesAutomatically(boolean flag);

    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setSupportZoom(boolean support);

    /**
     * A percentage of the normal text size, read back by getTextZoom.
     */
    void setTextZoom(int textZoom);

    void setUserAgentString(String ua);

    /**
     * Adds to the current user agent, where setUserAgentString replaces it; getUserAgentString
     * reads the result.
     */
    void appendUSerAgentString(String ua);

    String getUserAgentString();

    void setSupportMultipleWindows(boolean support);

    boolean getAllowContentAccess();

    boolean getAllowFileAccess();

    boolean getBlockNetworkImage();

    boolean getBlockNetworkLoads();

    boolean getBuiltInZoomControls();

    boolean getDisplayZoomControls();

    int getCacheMode();

    String getCursiveFontFamily();

    boolean getDatabaseEnabled();

    int getDefaultFixedFontSize();

    int getDefaultFontSize();

    String getDefaultTextEncodingName();

    boolean getDomStorageEnabled();

    boolean getJavaScriptCanOpenWindowsAutomatically();

    boolean getJavaScriptEnabled();

    boolean getLoadWithOverviewMode();

    boolean getLoadsImagesAutomatically();

    boolean getMediaPlaybackRequiresUserGesture();

    /**
     * The getter for setSupportZoom, named without "get", as is supportMultipleWindows below.
     */
    boolean supportZoom();

    int getTextZoom();

    boolean supportMultipleWindows();
}
