// Stand-in for the UC WebView SDK's WebView: a frame around a system android.webkit.WebView that
// does the loading; the UC clients are called from the system WebView's clients.
package com.uc.webview.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {
    protected final android.webkit.WebView mCoreView;
    private WebViewClient mWebViewClient = new WebViewClient();
    private WebChromeClient mWebChromeClient = new WebChromeClient();
    private WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoreView = new android.webkit.WebView(context);
        addView(mCoreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // JavaScript and DOM storage are switched on before the caller ever sees this view,
        // whereas a new android.webkit.WebView starts with both off; to run without them, a caller
        // must call getSettings().setJavaScriptEnabled(false) or setDomStorageEnabled(false) after
        // construction.
        mCoreView.getSettings().setJavaScriptEnabled(true);
        mCoreView.getSettings().setDomStorageEnabled(true);
        mCoreView.setWebViewClient(new CoreClient());
        mCoreView.setWebChromeClient(new CoreChromeClient());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** The system WebView that does the work. */
    public android.webkit.WebView getCoreView() {
        return mCoreView;
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mCoreView.getSettings());
        }
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client == null ? new WebViewClient() : client;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client == null ? new WebChromeClient() : client;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        mCoreView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        mCoreView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        mCoreView.loadUrl(url, headers);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mCoreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mCoreView.evaluateJavascript(script, callback);
    }

    public String getUrl() {
        return mCoreView.getUrl();
    }

    public String getTitle() {
        return mCoreView.getTitle();
    }

    public void reload() {
        mCoreView.reload();
    }

    public boolean canGoBack() {
        return mCoreView.canGoBack();
    }

    public void goBack() {
        mCoreView.goBack();
    }

    public void stopLoading() {
        mCoreView.stopLoading();
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        mCoreView.setVerticalScrollbarOverlay(overlay);
    }

    public void onPause() {
        mCoreView.onPause();
    }

    public void onResume() {
        mCoreView.onResume();
    }

    public void destroy() {
        mCoreView.destroy();
    }

    private class CoreClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mWebViewClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            mWebViewClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mWebViewClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            mWebViewClient.onLoadResource(WebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            WebResourceResponse response = mWebViewClient.shouldInterceptRequest(WebView.this, WebResourceRequest.from(request));
            return response == null ? null : response.toSystem();
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            mWebViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse errorResponse) {
            mWebViewClient.onReceivedHttpError(WebView.this, WebResourceRequest.from(request), WebResourceResponse.from(errorResponse));
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            mWebViewClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            return mWebViewClient.shouldOverrideKeyEvent(WebView.this, event);
        }
    }

    private class CoreChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            mWebChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            mWebChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            mWebChromeClient.onReceivedIcon(WebView.this, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
            mWebChromeClient.onReceivedTouchIconUrl(WebView.this, url, precomposed);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mWebChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mWebChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, result);
        }
    }
}
