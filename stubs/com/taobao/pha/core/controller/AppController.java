// Stand-in for the PHA SDK's AppController: runs one PHA app in its host fragment. The app's page is
// shown in a web view from the adapter (a pre-rendered one when the pre-render handler has it, else a
// new one from the web view factory) inside an AppFragment attached to the host; without a web view
// the host downgrades the URL to a plain web page.
package com.taobao.pha.core.controller;

import android.content.Context;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;

import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.PHAContainerType;
import com.taobao.pha.core.PHASDK;
import com.taobao.pha.core.model.PageModel;
import com.taobao.pha.core.phacontainer.AppFragment;
import com.taobao.pha.core.ui.view.IWebChromeClient;
import com.taobao.pha.core.ui.view.IWebResourceRequest;
import com.taobao.pha.core.ui.view.IWebResourceResponse;
import com.taobao.pha.core.ui.view.IWebView;
import com.taobao.pha.core.ui.view.IWebViewClient;
import com.taobao.pha.core.utils.LogUtils;

import java.util.HashMap;

public class AppController {
    private static final String TAG = "AppController";
    private final Context context;
    private final String manifestUrl;
    private final PHAContainerType containerType;
    private final IFragmentHost fragmentHost;
    private final int manifestHash;
    private final MonitorController monitorController = new MonitorController();
    private IWebView webView;

    public AppController(Context context, String manifestUrl, PHAContainerType type, IFragmentHost host, int manifestHash) {
        this.context = context;
        this.manifestUrl = manifestUrl;
        this.containerType = type;
        this.fragmentHost = host;
        this.manifestHash = manifestHash;
    }

    public Context getContext() {
        return context;
    }

    public MonitorController getMonitorController() {
        return monitorController;
    }

    public IWebView getWebView() {
        return webView;
    }

    public void onCreate(Bundle savedInstanceState) {
        Uri uri = Uri.parse(manifestUrl);
        PHAAdapter adapter = PHASDK.adapter();
        if (adapter == null) {
            fragmentHost.downgrade(uri, DowngradeType.NOT_INITIALIZED, true);
            return;
        }
        PageModel page = new PageModel(manifestUrl);
        if (adapter.getPreRenderWebViewHandler() != null) {
            webView = adapter.getPreRenderWebViewHandler().getPrerenderWebView(this, page, null, new HashMap<String, String>());
        }
        boolean preRendered = webView != null;
        if (webView == null && adapter.getWebViewFactory() != null) {
            webView = adapter.getWebViewFactory().createWebView(context, manifestUrl, null);
        }
        if (webView == null) {
            fragmentHost.downgrade(uri, DowngradeType.WEBVIEW_ERROR, true);
            return;
        }
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new PageChromeClient());
        if (!preRendered) {
            webView.loadUrl(manifestUrl);
        }
        AppFragment fragment = new AppFragment();
        fragment.setWebView(webView);
        fragmentHost.attachToHost(fragment);
        LogUtils.logd(TAG, "started " + manifestUrl + " (" + containerType + ")");
    }

    public void onStart() {
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onStop() {
    }

    /** True when the page went back in its own history. */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /** The container's page client: pages load in place; their events go to the log. */
    private class PageClient implements IWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(IWebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(IWebView view, String url, Bitmap favicon) {
            LogUtils.logd(TAG, "page started " + url);
        }

        @Override
        public void onPageFinished(IWebView view, String url) {
            LogUtils.logd(TAG, "page finished " + url);
        }

        @Override
        public void onLoadResource(IWebView view, String url) {
        }

        @Override
        public IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request) {
            return null;
        }

        @Override
        public void onReceivedHttpError(IWebView view, IWebResourceRequest request, IWebResourceResponse response) {
            LogUtils.loge(TAG, "http error " + (response == null ? "" : response.getStatusCode()) + " " + request.getUrl());
        }

        @Override
        public void onReceivedSslError(IWebView view) {
            LogUtils.loge(TAG, "ssl error " + view.getUrl());
        }

        @Override
        public boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event) {
            return false;
        }
    }

    private class PageChromeClient implements IWebChromeClient {
        @Override
        public void onReceivedTitle(IWebView view, String title) {
            LogUtils.logd(TAG, "title " + title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            return false;
        }

        @Override
        public void onProgressChanged(IWebView view, int newProgress) {
        }

        @Override
        public void onReceivedIcon(IWebView view, Bitmap icon) {
        }

        @Override
        public void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed) {
        }
    }
}
