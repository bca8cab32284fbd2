// Stand-in for the UC WebView SDK's WebResourceResponse (an answer the app gives to a page request).
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mimeType;
    private String encoding;
    private int statusCode = 200;
    private String reasonPhrase = "OK";
    private Map<String, String> responseHeaders;
    private InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    static WebResourceResponse from(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        WebResourceResponse result = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
        result.statusCode = response.getStatusCode();
        result.reasonPhrase = response.getReasonPhrase();
        result.responseHeaders = response.getResponseHeaders();
        return result;
    }

    android.webkit.WebResourceResponse toSystem() {
        android.webkit.WebResourceResponse response = new android.webkit.WebResourceResponse(mimeType, encoding, data);
        if (responseHeaders != null) {
            response.setResponseHeaders(responseHeaders);
        }
        return response;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        this.responseHeaders = headers;
    }

    public InputStream getData() {
        return data;
    }
}
