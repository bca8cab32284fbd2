/*
 * Carries the WebView, URL and Context given to event listeners; context stays null unless
 * assigned, since neither constructor sets it.
 */
package com.aliyun.sdk.lighter.event;

import android.content.Context;

import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

public class BHAEventContext {
   public IBHAWebView webView = null;
   public String url = null;
   public Context context = null;

   public BHAEventContext(IBHAWebView webView, String url) {
      this.webView = webView;
      this.url = url;
   }

   public BHAEventContext() {}
}
