/*
 * Defines the page-event callbacks that a BoneWebView reports. Each one has a default that lets
 * the load go on the way the system web view would. The request-taking overloads of
 * shouldOverrideUrlLoading and shouldInterceptRequest turn the request into its URL string and
 * pass it to the string overload, so a subclass that overrides only the string form handles both
 * kinds of call. Every callback that waits for an answer (form resubmission, SSL error, client
 * certificate, HTTP auth) is answered with the refusing choice.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Page events of a BoneWebView. Each method does what the system web view does by default: nothing,
 * or let the page load on (false / null); an SSL error cancels the load.
 */
public abstract class BoneWebViewClient {

    /**
     * Returning false leaves the URL to load in this web view. A subclass returns true to handle
     * the navigation itself.
     */
    public boolean shouldOverrideUrlLoading(BoneWebView webView, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(BoneWebView webView, WebResourceRequest request) {
        // Delegates to the string overload, so an override of that overload also sees
        // request-based calls.
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    public void onPageStarted(BoneWebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(BoneWebView webView, String url) {
    }

    public void onLoadResource(BoneWebView webView, String url) {
    }

    public void onPageCommitVisible(BoneWebView webView, String url) {
    }

    public WebResourceResponse shouldInterceptRequest(BoneWebView webView, String url) {
        // Null means no substitute response, so the web view fetches the resource itself.
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(BoneWebView webView, WebResourceRequest request) {
        return shouldInterceptRequest(webView, request.getUrl().toString());
    }

    public void onReceivedError(BoneWebView webView, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(BoneWebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onFormResubmission(BoneWebView webView, Message dontResend, Message resend) {
        // Sends the dontResend message, so by default the form data is not posted again.
        dontResend.sendToTarget();
    }

    public void doUpdateVisitedHistory(BoneWebView webView, String url, boolean isReload) {
    }

    public void onReceivedSslError(BoneWebView webView, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load of a page whose certificate check failed.
        handler.cancel();
    }

    public void onReceivedClientCertRequest(BoneWebView webView, ClientCertRequest request) {
        // The certificate request is cancelled, so no client certificate is offered unless a
        // subclass overrides this.
        request.cancel();
    }

    public void onReceivedHttpAuthRequest(BoneWebView webView, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public boolean shouldOverrideKeyEvent(BoneWebView webView, KeyEvent event) {
        return false;
    }

    /** True when the client handled the key. */
    public boolean onUnhandledKeyEvent(BoneWebView webView, KeyEvent event) {
        return false;
    }

    public void onScaleChanged(BoneWebView webView, float oldScale, float newScale) {
    }
}
