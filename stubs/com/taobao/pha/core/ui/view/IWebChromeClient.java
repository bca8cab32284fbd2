// Stand-in for the PHA SDK's IWebChromeClient (title, progress and console of a PHA web view).
package com.taobao.pha.core.ui.view;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;

public interface IWebChromeClient {
    void onReceivedTitle(IWebView view, String title);

    boolean onConsoleMessage(ConsoleMessage message);

    void onProgressChanged(IWebView view, int newProgress);

    void onReceivedIcon(IWebView view, Bitmap icon);

    void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed);
}
