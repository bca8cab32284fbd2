/*
 * Bridges the platform WebViewClient callbacks to a BoneWebViewClient, replacing the platform
 * WebView argument with the BoneWebView given at construction. Each forward is wrapped in a
 * try/catch that logs through ALog, so an Exception thrown by the Bone client does not propagate
 * into the WebView. Methods that return a value fall back to the superclass result when the Bone
 * client throws. Void callbacks either run the superclass first and then forward, or only forward,
 * leaving default handling to the Bone client, or, for unhandled keys, run the superclass only
 * when the Bone client did not handle the event. Two callbacks are not forwarded and only run the
 * superclass.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

/**
 * android.webkit.WebViewClient -> BoneWebViewClient 适配器
 */
class SystemWebViewClient extends WebViewClient {
    /**
     * Receives the forwarded callbacks. There is no null check, so a null client makes each
     * forward throw, and the call then goes down the catch path and its superclass fallback.
     */
    private BoneWebViewClient boneWebViewClient;
    /**
     * The view reported to the Bone client in place of the platform WebView argument.
     */
    private BoneWebView boneWebView;

    public SystemWebViewClient(BoneWebView boneWebView, BoneWebViewClient boneWebViewClient) {
        this.boneWebView = boneWebView;
        this.boneWebViewClient = boneWebViewClient;
    }

    //【需要】调用接入方boneWebViewClient接口
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The initial false is overwritten on success. When the Bone client throws, the superclass
        // decides instead, and its default of false lets the WebView load the URL itself.
        boolean retCode = false;
        try {
            retCode = boneWebViewClient.shouldOverrideUrlLoading(boneWebView, url);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(WebView view, String url)",e);
            e.printStackTrace();
            return super.shouldOverrideUrlLoading(view, url);
        }

        return retCode;
    }

    //【需要】调用接入方boneWebViewClient接口
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same contract as the string form; the superclass is reached only when the Bone client
        // throws.
        boolean retCode = false;
        try {
            retCode = boneWebViewClient.shouldOverrideUrlLoading(boneWebView, request);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.shouldOverrideUrlLoading(WebView view, WebResourceRequest request)",e);
            e.printStackTrace();
            return super.shouldOverrideUrlLoading(view, request);
        }

        return retCode;
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Super runs before the Bone client, so the platform's default processing has already
        // happened even if the Bone client throws.
        super.onPageStarted(view, url, favicon);

        try {
            boneWebViewClient.onPageStarted(boneWebView, url, favicon);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onPageStarted(WebView view, String url, Bitmap favicon)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        try {
            boneWebViewClient.onPageFinished(boneWebView, url);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onPageFinished(WebView view, String url)",e);
            e.printStackTrace();
        }

    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        try {
            boneWebViewClient.onLoadResource(boneWebView, url);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onLoadResource(WebView view, String url)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        try {
            boneWebViewClient.onPageCommitVisible(boneWebView, url);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onPageCommitVisible(WebView view, String url)",e);
            e.printStackTrace();
        }
    }

    //【需要】调用接入方boneWebViewClient接口
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null result means the WebView fetches the resource itself. WebView calls this off the
        // UI thread, so the Bone client's implementation runs there too.
        WebResourceResponse response = null;
        try {
            response = boneWebViewClient.shouldInterceptRequest(boneWebView, url);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.shouldInterceptRequest(WebView view, String url)",e);
            e.printStackTrace();
            // On failure the superclass answer is used, which by default is also null, so loading
            // continues normally.
            return super.shouldInterceptRequest(view, url);
        }

        return response;
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        try {
            response = boneWebViewClient.shouldInterceptRequest(boneWebView, request);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.shouldInterceptRequest(WebView view, WebResourceRequest request)",e);
            e.printStackTrace();
            return super.shouldInterceptRequest(view, request);
        }

        return response;
    }

    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        try {
            boneWebViewClient.onReceivedError(boneWebView, errorCode, description, failingUrl);
        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onReceivedError(WebView view, int errorCode, String description, String failingUrl)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On API 23 and later the platform reports errors here for every resource, not only the
        // main frame. They are reduced to the legacy four-argument shape, with getErrorCode giving
        // a WebViewClient ERROR_ constant.
        int errorCode = error.getErrorCode();
        CharSequence errorDescription = error.getDescription();
        // A null description or URL becomes an empty string, so the Bone client never receives
        // null for either; for example, a failure with no description arrives as its error code
        // with description "".
        String description = "";

        if (null != errorDescription) {
            description = errorDescription.toString();
        }

        Uri requestUrl = request.getUrl();
        String requestUrlString = "";

        if (null != requestUrl) {
            requestUrlString = requestUrl.toString();
        }

        // Super is not called, so the framework's default forwarding to the deprecated overload
        // does not run, and the Bone client is not told twice about one main-frame error.
        try {
            boneWebViewClient.onReceivedError(boneWebView, errorCode, description, requestUrlString);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onReceivedError(WebView view, int errorCode, String description, String failingUrl)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        super.onReceivedHttpError(view, request, errorResponse);
        try {
            boneWebViewClient.onReceivedHttpError(boneWebView, request, errorResponse);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // No super call is made. The default would send dontResend, so here the Bone client alone
        // must send one of the two messages.
        try {
            boneWebViewClient.onFormResubmission(boneWebView, dontResend, resend);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onFormResubmission(WebView view, Message dontResend, Message resend)",e);
            e.printStackTrace();
        }

    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        try {
            // isReload is true when the URL was reloaded rather than newly visited.
            boneWebViewClient.doUpdateVisitedHistory(boneWebView, url, isReload);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.doUpdateVisitedHistory(WebView view, String url, boolean isReload)",e);
            e.printStackTrace();
        }

    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Super is not called, so the default cancel of the handler does not run here; whether the
        // load proceeds or is cancelled is decided entirely by the Bone client through the
        // handler.
        try {
            boneWebViewClient.onReceivedSslError(boneWebView, handler, error);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {

        // As in the SSL case, the default cancel is skipped, and the Bone client must proceed with
        // or cancel the request itself.
        try {
            boneWebViewClient.onReceivedClientCertRequest(boneWebView, request);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onReceivedClientCertRequest(WebView view, ClientCertRequest request)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

        // The default cancellation is skipped; the Bone client must call proceed or cancel on the
        // handler.
        try {
            boneWebViewClient.onReceivedHttpAuthRequest(boneWebView, handler, host, realm);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)",e);
            e.printStackTrace();
        }
    }


    //【需要】调用接入方boneWebViewClient接口
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Returning true tells the WebView the app consumes the key. On an exception false is
        // returned, which leaves the key to the WebView.
        try {
            return boneWebViewClient.shouldOverrideKeyEvent(boneWebView, event);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.shouldOverrideKeyEvent(WebView view, KeyEvent event)",e);
            e.printStackTrace();
            return false;
        }

    }

    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // handled stays false when the Bone client throws, so super then receives the event as if
        // it were unhandled. A true result stops the event at the Bone client.
        boolean handled = false;
        try {
            handled = boneWebViewClient.onUnhandledKeyEvent(boneWebView, event);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onUnhandledKeyEvent(WebView view, KeyEvent event)",e);
            e.printStackTrace();
        }

        if (!handled) {
            super.onUnhandledKeyEvent(view, event);
        }

    }

    //【需要】调用接入方boneWebViewClient接口
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // The values are page zoom factors; for example, zooming in by half reports oldScale 1.0
        // and newScale 1.5.
        super.onScaleChanged(view, oldScale, newScale);

        try {
            boneWebViewClient.onScaleChanged(boneWebView, oldScale, newScale);

        }catch (Exception e){
            ALog.e("SystemWebViewClient", "exception happens when call BoneWebViewClient.onScaleChanged(WebView view, float oldScale, float newScale)",e);
            e.printStackTrace();
        }

    }


    /**
     * Auto-login requests are not forwarded to the Bone client; only the platform default runs.
     */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }


    /**
     * Not forwarded to the Bone client; the superclass result is returned unchanged.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return super.onRenderProcessGone(view, detail);
    }



}
