// Stand-in for the PHA SDK's IWebViewClient (page events of a PHA web view).
package com.taobao.pha.core.ui.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;

public interface IWebViewClient {
    boolean shouldOverrideUrlLoading(IWebView view, String url);

    void onPageStarted(IWebView view, String url, Bitmap favicon);

    void onPageFinished(IWebView view, String url);

    void onLoadResource(IWebView view, String url);

    IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request);

    void onReceivedHttpError(IWebView view, IWebResourceRequest request, IWebResourceResponse response);

    void onReceivedSslError(IWebView view);

    boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event);
}
