// Stand-in for the PHA SDK's IPreRenderWebViewHandler (a web view loaded ahead of time for a page).
package com.taobao.pha.core.ui.view;

import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.model.PageModel;

import java.util.Map;

public interface IPreRenderWebViewHandler {
    IWebView getPrerenderWebView(AppController appController, PageModel pageModel, String suffix, Map<String, String> requestHeaders);
}
