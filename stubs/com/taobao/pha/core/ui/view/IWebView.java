// Stand-in for the PHA SDK's IWebView (the web view a PHA page runs in).
package com.taobao.pha.core.ui.view;

import android.content.Context;
import android.view.View;

public interface IWebView {
    View getView();

    Context getContext();

    void loadUrl(String url);

    String getUrl();

    void evaluateJavascript(String script);

    boolean canGoBack();

    void goBack();

    void setWebViewClient(IWebViewClient client);

    void setWebChromeClient(IWebChromeClient client);

    void onPause();

    void onResume();

    void destroy();
}
