/*
 * Creates an IBHAWebView for a given BHAContainerModel; implementations decide the concrete
 * WebView type.
 */
package com.aliyun.sdk.lighter.protocol;

import com.aliyun.sdk.lighter.runtime.BHAContainerModel;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

public interface IBHAWebViewFactory {
   IBHAWebView newInstance(BHAContainerModel containerModel);
}
