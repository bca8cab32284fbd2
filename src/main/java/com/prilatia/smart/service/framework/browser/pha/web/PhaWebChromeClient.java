/*
 * Adapts a UC/WindVane web chrome client to a PHA IWebChromeClient. Title, progress, icon and
 * touch-icon callbacks first run the base class behaviour, then forward to the delegate. The
 * stored IWebView is passed in place of the engine's WebView. Console messages work the other way
 * round: the delegate is asked first, and the base handler runs only if the delegate declines.
 */
package com.prilatia.smart.service.framework.browser.pha.web;

import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.webkit.ConsoleMessage;

import androidx.annotation.NonNull;

import com.taobao.pha.core.ui.view.IWebChromeClient;
import com.taobao.pha.core.ui.view.IWebView;
import com.uc.webview.export.WebView;

/**
 * @Description: 专门用于接入PHA的WebClient
 **/
public class PhaWebChromeClient extends WVUCWebChromeClient {
    /**
     * PHA-side listener that receives every forwarded callback; it is assigned once in the
     * constructor and never replaced.
     */
    @NonNull
    public final IWebChromeClient mDelegate;
    /**
     * Handed to the delegate instead of the engine WebView argument, so the delegate only ever
     * sees the PHA view abstraction.
     */
    @NonNull
    public final IWebView mWebView;

    public PhaWebChromeClient(@NonNull IWebChromeClient client, @NonNull IWebView webView) {
        mDelegate = client;
        mWebView = webView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mDelegate.onReceivedTitle(mWebView, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The delegate gets first refusal here; returning true marks the message consumed and
        // skips the base handler entirely.
        if (mDelegate.onConsoleMessage(consoleMessage)) {
            return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mDelegate.onProgressChanged(mWebView, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        mDelegate.onReceivedIcon(mWebView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        mDelegate.onReceivedTouchIconUrl(mWebView, url, precomposed);
    }
}
