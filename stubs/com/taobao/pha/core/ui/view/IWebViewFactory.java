// Stand-in for the PHA SDK's IWebViewFactory (the app makes the web views PHA pages run in).
package com.taobao.pha.core.ui.view;

import android.content.Context;

import java.util.Map;

public interface IWebViewFactory {
    IWebView createWebView(Context context, String type, Map<String, Object> options);
}
