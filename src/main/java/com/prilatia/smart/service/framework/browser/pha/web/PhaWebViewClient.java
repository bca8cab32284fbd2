/*
 * Bridges a UC/WindVane web view client to a PHA IWebViewClient. Notification callbacks (page
 * start and finish, resource load, HTTP and SSL errors) run the base class first and then notify
 * the delegate. Decision callbacks (URL override, key events, request interception) ask the
 * delegate first and fall back to the base class only when it declines. The static helpers convert
 * requests and responses between the engine's types and PHA's interfaces, so the delegate works
 * only with PHA types.
 */
package com.prilatia.smart.service.framework.browser.pha.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.taobao.pha.core.ui.view.IWebResourceRequest;
import com.taobao.pha.core.ui.view.IWebResourceResponse;
import com.taobao.pha.core.ui.view.IWebView;
import com.taobao.pha.core.ui.view.IWebViewClient;
import com.taobao.pha.core.utils.CommonUtils;
import com.taobao.pha.core.utils.TempSwitches;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.TreeMap;

public class PhaWebViewClient extends WVUCWebViewClient {
    @NonNull
    public final IWebViewClient mDelegate;
    @NonNull
    public final IWebView mWebView;

    public PhaWebViewClient(@NonNull Context context, @NonNull IWebViewClient client, @NonNull IWebView webView) {
        super(context);
        mDelegate = client;
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result means the delegate handled the navigation itself, so the base WindVane URL
        // handling is skipped.
        if (mDelegate.shouldOverrideUrlLoading(mWebView, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mDelegate.onPageStarted(mWebView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mDelegate.onPageFinished(mWebView, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        mDelegate.onLoadResource(mWebView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request is wrapped into the PHA interface before the delegate sees it. A non-null
        // response means the delegate serves the resource itself, and it is converted back to the
        // engine type. A null response falls through to the base class interception.
        IWebResourceResponse response = mDelegate.shouldInterceptRequest(mWebView, wrapWebResourceRequest(request));
        if (response != null) {
            return unWrapWebResourceResponse(response);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The URL-only overload builds a GET request with an empty header map. Both overloads then
        // reach the delegate through the same request-based path, so the delegate sees getMethod()
        // return "GET" and no headers.
        String method = "GET";
        WebResourceRequest request = new WebResourceRequest(method, url, new TreeMap<>());
        return shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Both the request and the error response are wrapped, so the delegate also receives the
        // status code and reason phrase.
        mDelegate.onReceivedHttpError(mWebView, wrapWebResourceRequest(request), wrapWebResourceResponse(errorResponse));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The certificate error is accepted only when all five checks pass: the switch is on, the
        // build is a debug APK, the error and its URL are non-null, and the URL starts with one
        // fixed wss prefix. In every other case it goes to the base class handling.
        boolean enableSslError = TempSwitches.enableIgnoreSslError()
                && CommonUtils.isApkDebug()
                && error != null
                && error.getUrl() != null
                && error.getUrl().startsWith("wss://appdevtools.taobao.net");
        if (enableSslError && handler != null) {
            handler.proceed();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
        // The delegate is notified in both branches, but it receives no handler or error details.
        mDelegate.onReceivedSslError(mWebView);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        if (mDelegate.shouldOverrideKeyEvent(mWebView, keyEvent)) {
            return true;
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    /**
     * Returns a live view rather than a copy: each getter reads from the wrapped engine request at
     * the moment it is called.
     */
    public static IWebResourceRequest wrapWebResourceRequest(@NonNull WebResourceRequest request) {
        return new IWebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }

    /**
     * Copies only the mime type, encoding, data stream and response headers from the delegate's
     * response into a new engine response.
     */
    public static WebResourceResponse unWrapWebResourceResponse(@NonNull IWebResourceResponse response) {
        WebResourceResponse actualResponse = new WebResourceResponse(response.getMimeType(),
                response.getEncoding(), response.getData());
        actualResponse.setResponseHeaders(response.getResponseHeaders());
        return actualResponse;
    }

    public static IWebResourceResponse wrapWebResourceResponse(@NonNull WebResourceResponse response) {
        // The fully qualified PHA class is needed here because the simple name WebResourceResponse
        // already refers to the imported engine type.
        return new com.taobao.pha.core.ui.view.WebResourceResponse(
                response.getMimeType(),
                response.getEncoding(),
                response.getStatusCode(),
                response.getReasonPhrase(),
                response.getResponseHeaders(),
                response.getData()
        );
    }
}
