/*
 * Hosts a WindVane UC web view inside a fragment. newInstance stores the URL in the arguments,
 * onCreate reads it back and parses SystemUIParams from its query, and onViewCreated configures
 * the web view, appends the screen size to the user agent, installs the clients, loads the URL and
 * applies the action bar and status bar rules. Page titles go to an optional IBrowserPresenter,
 * and page starts, load errors and SSL errors are reported through Logger. Pause, resume and
 * activity results are forwarded to the web view, and onDestroy detaches and destroys it.
 */
package com.prilatia.smart.service.framework.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.taobao.windvane.webview.WVSchemeIntercepterInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.utils.LogUtils;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.R;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.AppUtils;
import com.prilatia.smart.service.framework.utils.ResourceUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.Locale;

public class BrowserFragment extends BaseFragment {
    public static final String TAG = "BrowserFragment";
    /**
     * Null until onViewCreated passes the URL check, and null again after onDestroy; every later
     * use checks for null first.
     */
    public WVUCWebView mWebView = null;
    public String mOriginUrl = null;
    /**
     * May be null, in which case received titles are dropped; set it before the page loads to
     * catch the first title.
     */
    public IBrowserPresenter mPresenter;
    public SystemUIParams mUIParams;
    public Activity activity;

    /**
     * ext is copied first and "extra_url" is written afterwards, so the url argument replaces any
     * "extra_url" already in ext.
     */
    public static BrowserFragment newInstance(String url, Bundle ext) {
        Bundle args = new Bundle();
        if (ext != null) {
            args.putAll(ext);
        }
        args.putString("extra_url", url);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPresenter(IBrowserPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Held until onDestroy clears it; handleSystemUI uses getActivity() rather than this
        // field.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mOriginUrl = args.getString("extra_url");
            // With no arguments mOriginUrl and mUIParams stay null; onViewCreated then closes the
            // page and handleSystemUI returns early.
            mUIParams = SystemUIParams.parse(mOriginUrl);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty URL shows a toast and calls finish before any web view setup, so mWebView stays
        // null and the lifecycle overrides skip it.
        if (TextUtils.isEmpty(mOriginUrl)) {
            ToastUtils.show("url is null.");
            finish();
            return;
        }

        mWebView = view.findViewById(R.id.webView);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Exposes a WVBridgeEngineDelegate to page JavaScript under the name "__windvane__".
        mWebView.addJavascriptInterface(new WVBridgeEngineDelegate(mWebView),"__windvane__");
        if (AppUtils.isAppDebug()) {
            // The flag is static, so in debug builds it enables remote debugging for every web
            // view in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setNeedInitialFocus(true);

        // user agent
        Point screenSize = ResourceUtils.getScreenDisplay();
        // A 1080 by 2340 screen appends " 1080X2340", with a leading space to separate it from the
        // existing user agent; Locale.US keeps the digits ASCII.
        String size = String.format(Locale.US, " %dX%d", screenSize.x, screenSize.y);
        settings.setUserAgentString(settings.getUserAgentString() + size);
        Logger.d(TAG, "userAgent " + settings.getUserAgentString());
        mWebView.setWebChromeClient(new BrowserWebChromeClient());
        mWebView.setWebViewClient(new BrowserWVUCClient(mWebView.getContext()));
        mWebView.getUCExtension();
        // The URL loads before handleSystemUI runs, so the bar changes apply while the page is
        // already loading.
        loadUrl(mOriginUrl);
        handleSystemUI();
    }

    public class BrowserWebChromeClient extends WVUCWebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                // A title that looks like an image file name, such as "a.png (800×600)", is
                // replaced by the fixed "相关内容"; empty titles never reach the presenter.
                if (title.contains(".png (") || title.contains(".jpg (")) {
                    title = "相关内容";
                }
                if (mPresenter != null) {
                    mPresenter.setTitle(title);
                }
            }
        }
    }

    public class BrowserWVUCClient extends WVUCWebViewClient {

        public BrowserWVUCClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            try {
                // Reporting failures are swallowed so that logging never interrupts page loading.
                Logger.report("WebContainer", "loadUrl", url, null);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            try {
                JSONObject map = new JSONObject();
                // The report payload is a JSON object with errorCode, description and failingUrl.
                map.put("errorCode", errorCode);
                map.put("description", description);
                map.put("failingUrl", failingUrl);
                Logger.report("WebContainer", "ReceivedError", map.toJSONString(), null);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The superclass decides whether the load goes on; this override only reports the URL,
            // or an empty string when sslError is null.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            try {
                Logger.report("WebContainer", "ReceivedSslError", sslError == null ? "" : sslError.getUrl(), null);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 处理系统UI
     */
    public final void handleSystemUI() {
        // A null mUIParams, from missing arguments, leaves the system UI unchanged.
        if (mUIParams == null) {
            return;
        }
        // The activity must be an AppCompatActivity that is not finishing; anything else logs or
        // returns without changes.
        Activity activity = getActivity();
        if (!(activity instanceof AppCompatActivity)) {
            LogUtils.loge(TAG, "GetActivity is not AppCompatActivity or null!");
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        ActionBar actionBar = compatActivity.getSupportActionBar();
        // The action bar is hidden only when the URL asked for it; it is never shown again here.
        if (actionBar != null && mUIParams.isNavigationBarHidden()) {
            actionBar.hide();
        }

        Window window = compatActivity.getWindow();
        if (window != null && mUIParams.isNavigationBarHidden()) {
            // The colour is applied only with a hidden bar; parse also reads status_bar_color only
            // in that case, so otherwise the default white would apply. The dark-font and
            // immersive flags are not used here.
            window.setStatusBarColor(mUIParams.getStatusBarColor());
        }
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            TaoLog.e(TAG, "Error  load  url is null");
            return;
        }

        WVSchemeIntercepterInterface intercepter = WVSchemeInterceptService.getWVSchemeIntercepter();
        // A registered scheme interceptor may rewrite the URL before loading; with none, the URL
        // loads as given.
        String originUrl = intercepter != null ? intercepter.dealUrlScheme(url) : url;
        if (mWebView != null) {
            mWebView.loadUrl(originUrl);
        }
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause and resumed before super.onResume.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            if (null != mWebView) {
                // Teardown order: hide the view, drop its children, detach it from its parent,
                // destroy the core, then null the field so later calls skip it. Any Throwable is
                // caught and logged by its message.
                mWebView.setVisibility(View.GONE);
                mWebView.removeAllViews();
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.coreDestroy();
                mWebView = null;
            }
            activity = null;
            super.onDestroy();
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the web view only; super.onActivityResult is not called.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
