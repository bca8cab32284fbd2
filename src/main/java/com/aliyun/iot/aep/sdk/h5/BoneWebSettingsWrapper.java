/*
 * Forwards each WebView setting read and write, unchanged, to one BoneWebSettings delegate. The
 * one exception is setUserAgentString, which always throws, and its exception message points
 * callers to appendUSerAgentString. The delegate is assigned only in the constructor and never
 * reassigned. This object therefore keeps no settings state of its own. Each getter reports
 * whatever the delegate currently holds, including values written through other references to the
 * same delegate.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.annotation.TargetApi;

class BoneWebSettingsWrapper implements BoneWebSettings {

    /**
     * Not null-checked. A null delegate is accepted at construction, and the first forwarded call
     * then fails with a NullPointerException.
     */
    private BoneWebSettings delegate;

    /**
     * Only wraps the given object; nothing is copied, so later changes made directly on the
     * delegate show through this wrapper.
     */
    public BoneWebSettingsWrapper(BoneWebSettings delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        delegate.setAllowContentAccess(allow);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        delegate.setAllowFileAccess(allow);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        delegate.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        delegate.setAppCachePath(appCachePath);
    }

    @Override
    public void setBlockNetworkImage(boolean flag) {
        delegate.setBlockNetworkImage(flag);
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        delegate.setBlockNetworkLoads(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        delegate.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        delegate.setDisplayZoomControls(enabled);
    }

    /**
     * The int mode passes through with no range check here, so an unknown mode value reaches the
     * delegate as-is.
     */
    @Override
    public void setCacheMode(int mode) {
        delegate.setCacheMode(mode);
    }

    @Override
    public void setCursiveFontFamily(String font) {
        delegate.setCursiveFontFamily(font);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        delegate.setDatabaseEnabled(flag);
    }

    /**
     * Sizes are not validated or clamped here; zero or negative values go straight to the
     * delegate.
     */
    @Override
    public void setDefaultFixedFontSize(int size) {
        delegate.setDefaultFixedFontSize(size);
    }

    @Override
    public void setDefaultFontSize(int size) {
        delegate.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        delegate.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        delegate.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        delegate.setGeolocationEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        delegate.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        delegate.setJavaScriptEnabled(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        delegate.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        delegate.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        delegate.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setSupportZoom(boolean support) {
        delegate.setSupportZoom(support);
    }

    /**
     * No clamping or default substitution; for example, a textZoom of 0 is forwarded exactly as
     * given.
     */
    @Override
    public void setTextZoom(int textZoom) {
        delegate.setTextZoom(textZoom);
    }

    /**
     * Throws on every call, whatever the argument, and never touches the delegate. Because the
     * method is still part of the interface, code that calls it compiles and only fails at
     * runtime.
     */
    @Override
    public void setUserAgentString(String ua) {
        throw new UnsupportedOperationException("call appendUSerAgentString(String ua) instead ");
    }

    /**
     * The string is forwarded as given; how it is combined with the existing user agent is decided
     * by the delegate, not here.
     */
    @Override
    public void appendUSerAgentString(String ua) {
        delegate.appendUSerAgentString(ua);
    }

    /**
     * Reading stays allowed even though replacing is blocked, so callers can inspect the result of
     * earlier appendUSerAgentString calls.
     */
    @Override
    public String getUserAgentString() {
        return delegate.getUserAgentString();
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        delegate.setSupportMultipleWindows(support);
    }

    @Override
    public boolean getAllowContentAccess() {
        return delegate.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return delegate.getAllowFileAccess();
    }

    @Override
    public boolean getBlockNetworkImage() {
        return delegate.getBlockNetworkImage();
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return delegate.getBlockNetworkLoads();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return delegate.getBuiltInZoomControls();
    }

    @Override
    public boolean getDisplayZoomControls() {
        return delegate.getDisplayZoomControls();
    }

    @Override
    public int getCacheMode() {
        return delegate.getCacheMode();
    }

    @Override
    public String getCursiveFontFamily() {
        return delegate.getCursiveFontFamily();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return delegate.getDatabaseEnabled();
    }

    @Override
    public int getDefaultFixedFontSize() {
        return delegate.getDefaultFixedFontSize();
    }

    @Override
    public int getDefaultFontSize() {
        return delegate.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return delegate.getDefaultTextEncodingName();
    }

    @Override
    public boolean getDomStorageEnabled() {
        return delegate.getDomStorageEnabled();
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return delegate.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return delegate.getJavaScriptEnabled();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return delegate.getLoadWithOverviewMode();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return delegate.getLoadsImagesAutomatically();
    }

    @Override
    @TargetApi(17)
    public boolean getMediaPlaybackRequiresUserGesture() {
        return delegate.getMediaPlaybackRequiresUserGesture();
    }

    /**
     * Named without a get prefix to match the interface; it returns the delegate's current value,
     * typically the one last given to setSupportZoom.
     */
    @Override
    public boolean supportZoom() {
        return delegate.supportZoom();
    }

    @Override
    public int getTextZoom() {
        return delegate.getTextZoom();
    }

    @Override
    public boolean supportMultipleWindows() {
        return delegate.supportMultipleWindows();
    }
}
