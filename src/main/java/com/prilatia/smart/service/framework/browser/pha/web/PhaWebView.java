/*
 * Implements the PHA IWebView interface by forwarding each call to one PHAWVUCWebView. The only
 * extra work is in the client setters. They wrap the container's client with this adapter, so
 * callbacks receive the IWebView rather than the raw web view.
 */
package com.prilatia.smart.service.framework.browser.pha.web;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.pha.core.ui.view.IWebChromeClient;
import com.taobao.pha.core.ui.view.IWebView;
import com.taobao.pha.core.ui.view.IWebViewClient;

/**
 * The PHA container's view of a PHAWVUCWebView: the container's clients are wrapped in
 * PhaWebViewClient and PhaWebChromeClient.
 */
public class PhaWebView implements IWebView {
    @NonNull
    public final PHAWVUCWebView mWebView;

    public PhaWebView(@NonNull Context context) {
        this(new PHAWVUCWebView(context));
    }

    public PhaWebView(@NonNull PHAWVUCWebView webView) {
        mWebView = webView;
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public Context getContext() {
        return mWebView.getContext();
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void evaluateJavascript(String script) {
        mWebView.evaluateJavascript(script);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void setWebViewClient(IWebViewClient client) {
        // The wrapper gets the web view's context, the container's client and this adapter.
        mWebView.setWebViewClient(new PhaWebViewClient(mWebView.getContext(), client, this));
    }

    @Override
    public void setWebChromeClient(IWebChromeClient client) {
        mWebView.setWebChromeClient(new PhaWebChromeClient(client, this));
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public void destroy() {
        // Uses coreDestroy of the WindVane view rather than the platform destroy.
        mWebView.coreDestroy();
    }
}
