/*
 * A base class to subclass: every method is a no-op or returns false, so a subclass overrides only
 * the events it needs.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Browser-side events of a BoneWebView (title, progress, JS dialogs, windows, permissions). Each
 * method does what the system web view does by default: false lets the web view handle the event.
 */
public class BoneWebChromeClient {

    public void onProgressChanged(BoneWebView webView, int newProgress) {
    }

    public void onReceivedTitle(BoneWebView webView, String title) {
    }

    public void onReceivedIcon(BoneWebView webView, Bitmap icon) {
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /**
     * With false, no new window is made for the page's request.
     */
    public boolean onCreateWindow(BoneWebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onCloseWindow(BoneWebView webView) {
    }

    /**
     * Returning false leaves the dialog to the web view; an override that returns true takes it
     * over and should settle result through confirm or cancel.
     */
    public boolean onJsAlert(BoneWebView webView, String url, String message, BoneJsResult result) {
        return false;
    }

    public boolean onJsConfirm(BoneWebView webView, String url, String message, BoneJsResult result) {
        return false;
    }

    public boolean onJsPrompt(BoneWebView webView, String url, String message, String defaultValue, BoneJsPromptResult result) {
        return false;
    }

    /**
     * No callback is invoked here, so the origin gets no location answer from this default.
     */
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    /**
     * Unlike the other methods, this default acts: every web permission request, such as camera or
     * microphone, is denied unless a subclass overrides it.
     */
    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /**
     * With false, the chooser is left to the web view's default handling, and filePathCallback is
     * not to be called.
     */
    public boolean onShowFileChooser(BoneWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
