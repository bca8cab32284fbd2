// Stand-in for the UC WebView SDK's WebResourceRequest (a request the page makes).
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WebResourceRequest {
    private final String method;
    private final Uri url;
    private final Map<String, String> headers;
    private final boolean forMainFrame;
    private final boolean redirect;
    private final boolean gesture;

    public WebResourceRequest(String method, String url, Map<String, String> headers) {
        this(method, Uri.parse(url), headers, false, false, false);
    }

    public WebResourceRequest(String method, Uri url, Map<String, String> headers, boolean forMainFrame,
                              boolean redirect, boolean gesture) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        this.forMainFrame = forMainFrame;
        this.redirect = redirect;
        this.gesture = gesture;
    }

    static WebResourceRequest from(android.webkit.WebResourceRequest request) {
        return new WebResourceRequest(request.getMethod(), request.getUrl(), request.getRequestHeaders(),
                request.isForMainFrame(), request.isRedirect(), request.hasGesture());
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public boolean hasGesture() {
        return gesture;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }
}
