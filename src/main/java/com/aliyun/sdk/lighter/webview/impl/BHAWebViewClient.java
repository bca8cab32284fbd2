/*
 * Routes page navigations and page starts to the container. A navigation whose URL carries the
 * bridge scheme is cancelled and passed to the bridge singleton, and any other URL loads in the
 * same view. Each page start runs a script that the concrete web view builds for its page key. The
 * bridge's init is called in the constructor, so it runs once for every client created.
 */
package com.aliyun.sdk.lighter.webview.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aliyun.sdk.lighter.bridge.BHAJSBridge;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

/**
 * The BHA web view's page client: "hybrid://" navigations are JS API calls and go to BHAJSBridge,
 * which the client opens for calls when it is made (the chrome client's prompts go there too);
 * when a page starts, the container's environment (window.bha_environment, window.bha_bundleUrl)
 * is put into it.
 */
public class BHAWebViewClient extends WebViewClient {
    public final IBHAWebView mBHAWebView;
    public final Context mContext;

    public BHAWebViewClient(IBHAWebView webview, Context context) {
        this.mBHAWebView = webview;
        this.mContext = context;
        // The bridge is a singleton, so a second client calls init again on the same instance.
        BHAJSBridge.getInstance().init();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("hybrid://")) {
            BHAJSBridge.getInstance().callMethod(mBHAWebView, url);
            // Returning true stops the WebView from loading the bridge URL itself.
            return true;
        }
        // false lets the WebView load every other URL itself, a null URL included.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only the concrete implementation can build the environment script, so other IBHAWebView
        // types get no injection at page start.
        if (mBHAWebView instanceof BHAAndroidWebView) {
            BHAAndroidWebView webView = (BHAAndroidWebView) mBHAWebView;
            mBHAWebView.evaluateJavascript(webView.getInjectJS(mContext, webView.mPageKey));
        }
    }
}
