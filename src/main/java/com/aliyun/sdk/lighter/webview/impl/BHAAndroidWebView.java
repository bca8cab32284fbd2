/*
 * Wraps a platform WebView behind the IBHAWebView interface, adding a JavaScript bridge,
 * page-environment injection, offline resource interception and load-timing hooks. instanceWebView
 * must run first: it creates the BHAWebViewEx view, attaches the inner WebViewClient and
 * WebChromeClient, builds the plugin manager and settings, and registers the bridge object, and
 * most other methods then dereference mWebView directly. The constructor compiles the container
 * model's offline rules into regex patterns, and the WebViewClient tests GET requests against
 * them, serving cached, packaged or freshly fetched text with a permissive CORS header. The inner
 * clients write timing fields on the outer object and forward page events to the registered
 * listener, while BHAWebViewEx reads the scroll flag and lets the listener handle a pull-down at
 * the top.
 */
package com.aliyun.sdk.lighter.webview.impl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.bridge.BHABridgeEngine;
import com.aliyun.sdk.lighter.bridge.BHACallBackContext;
import com.aliyun.sdk.lighter.bridge.BHAPluginEntryManager;
import com.aliyun.sdk.lighter.context.BHAEnvironment;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.context.adaptor.BHAAdaptor;
import com.aliyun.sdk.lighter.enhance.BHAOfflineResourceFetcher;
import com.aliyun.sdk.lighter.enhance.BHAOfflineResourceManager;
import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;
import com.aliyun.sdk.lighter.protocol.IBHAPackageResourceHandler;
import com.aliyun.sdk.lighter.runtime.BHAContainerModel;
import com.aliyun.sdk.lighter.runtime.BHAManifest;
import com.aliyun.sdk.lighter.runtime.IBHAContainer;
import com.aliyun.sdk.lighter.runtime.IBHAStatusBarHeight;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.aliyun.sdk.lighter.utils.BHAH5PatternHelper;
import com.aliyun.sdk.lighter.utils.BHALogUtils;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebBackForwardList;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebSettings;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebViewListener;
import com.aliyun.tg.runtime.event.RuntimeEvent;
import com.aliyun.tg.runtime.event.RuntimeEventCenter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android系统自带的WebView容器，有待扩展
 */
public class BHAAndroidWebView implements IBHAWebView {
    public static final String TAG = "BHAAndroidWebView";

    /**
     * The constructor reads its offline resource rules; a null model yields no rules.
     */
    public BHAContainerModel mContainerModel = null;

    public Context mContext = null;
    /**
     * Null until instanceWebView creates it and again after onDestroy; most delegating methods
     * below call it without a null check, so they must run between those two calls.
     */
    public WebView mWebView = null;
    /**
     * Receives forwarded page, progress, title, error and overscroll callbacks; replaced by each
     * setWebViewListener call and cleared by onDestroy, after which those callbacks reach no one.
     */
    public IBHAWebViewListener mWebViewListener = null;
    public BHAPluginEntryManager entryManager;
    // 页面标识
    public String mPageKey = null;
    public String currentUrl =  null;
    //是否支持evaluateJavascript接口
    public static boolean evaluateJavascriptSupported = Build.VERSION.SDK_INT >= 19;

    /**
     * Created in instanceWebView around the WebView's own settings; getVersion reads the user
     * agent through it, so it must exist before that call.
     */
    public IBHAWebSettings webSettings;

    /**
     * Cache for getVersion; once it holds any non-empty value the user agent is never parsed
     * again.
     */
    public String systemChromeVersion;

    public Long mT2TimeStamp;

    public Double mT2Time;

    /**
     * Only stored and returned by setScale and getScale; it does not change the WebView's zoom.
     */
    public float mScale = 1.0f;

    /**
     * Passed unchanged to the container's performance report in onPageFinished; it keeps its
     * default of 0 unless assigned from outside this class.
     */
    public long mPageCreateStart;
    // 页面开始load时间
    public long mPageLoadRequestStart;
    // 页面渲染完成时间
    public long mPageRenderFinished;
    // 是否需要打公共的页面性能日志
    public boolean mNeedReportPerformance = false;
    // 页面加载的地址
    public String mPageUrl;
    // 插件代理层
    public BHAAndroidWebViewDelegateView delegateView;

    // Offline route implements
    public List<Pattern> patterns = new ArrayList<>();
    /**
     * Read by BHAWebViewEx.overScrollBy; disableScroll sets it and no method clears it.
     */
    public boolean mDisableScroll = false;
    /**
     * Only canGoBack consults this flag; onBackPressed, goBack and goBackOrForward still navigate
     * regardless.
     */
    public boolean mDisableCanGoBack = false;

    /**
     * Rules are compiled into patterns here, before any WebViewClient exists, so the offline hit
     * test sees the model's rules plus any later addOfflineRule calls.
     */
    public BHAAndroidWebView(BHAContainerModel containerModel) {
        mContainerModel = containerModel;

        // Setup offline host for resource
        if (containerModel != null) {
            if (containerModel.offlineResources != null) {
                for (String r : containerModel.offlineResources) {
                    addOfflineRule(r);
                }
            }
        }
    }

    public Bundle mOptions;

    @Override
    public void setOptions(Bundle options) {
        this.mOptions = options;
    }

    @Override
    public Bundle getOptions() {
        return this.mOptions;
    }

    /**
     * Rules are regular expressions later handed to the offline manager's hit test. Null or empty
     * input is ignored silently; strings shorter than three characters, such as "js", are logged
     * and skipped; a string that fails to compile, such as "a(b", is logged and dropped, so one
     * bad rule does not stop the others.
     */
    public final void addOfflineRule(String r) {
        if (TextUtils.isEmpty(r)) {
            return;
        }

        if (r != null) {
            if (r.length() < 3) {
                BHALogUtils.logw(TAG, "Rule ignored due to less than 3 chars: " + r);
                return;
            }
            try {
                patterns.add(Pattern.compile(r));
            } catch (Throwable ignore) {
                BHALogUtils.loge(TAG, "Rule compile with error: " + r);
            }
        }
    }

    /**
     * Records url, page key and the reporting flag on every call, even when it then returns early.
     * A second call returns the existing view without reconfiguring it, and a null context before
     * any view exists returns null.
     */
    @Override
    public View instanceWebView(final Context context, String url, final String pageKey, String appName, boolean reportPerformance) {
        mPageUrl = url;
        mPageKey = pageKey;
        mNeedReportPerformance = reportPerformance;
        if (mWebView != null || context == null) {
            return mWebView;
        }

        mWebView = new BHAWebViewEx(context);
        // A fully transparent background lets whatever sits behind the view show until the page
        // paints.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));

        mContext = context;

        // The WebViewClient constructor calls getManifest, which resolves the container through
        // mWebView's context, so this must come after the view is assigned.
        mWebView.setWebViewClient(new WebViewClient(this, context));
        mWebView.setWebChromeClient(new WebChromeClient(this, context));

        //初始化插件管理
        entryManager = new BHAPluginEntryManager(context, this);

        //初始化WebSetting
        webSettings = new BHAAndroidWebSettings(mWebView.getSettings());
        //支持js
        webSettings.setJavaScriptEnabled(true);

        //指定是否启用或禁用 DOM 存储 API。默认值为 false。
        webSettings.setDomStorageEnabled(true);
        //指定 WebView 是否应使用其内置缩放机制
        webSettings.setBuiltInZoomControls(false);
        //https加载http资源，缺省情况下，Webview不允许MIX mode
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //指定 WebView 是否需要为内容 URL 访问加载程序提供支持
        webSettings.setAllowFileAccess(true);
        //指定 WebView是否应该为 HTML 应用程序 API 启用数据库支持。
        webSettings.setDatabaseEnabled(true);
        //HTML5支持可离线工作的application缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(context.getApplicationContext().getFilesDir().getAbsolutePath() + "lighter/");
        webSettings.setCacheMode(0);
        //设置离线应用缓存最大值
        webSettings.setAppCacheMaxSize(8000000);
        // Remote content debugging is turned on only for debuggable builds on API 19 and above;
        // other builds keep the platform default.
        if (Build.VERSION.SDK_INT >= 19
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Exposes the bridge engine to page scripts as window.bha; addJavascriptInterface does
        // nothing when mWebView is null, so this must follow the view's creation.
        this.addJavascriptInterface(new BHABridgeEngine(this), "bha");
        return mWebView;
    }

    /**
     * Returns a javascript: URL that sets window.bha_environment to the JSON from
     * getBHAEnvironment and, when the container has a page URI, sets window.bha_bundleUrl to that
     * URI as a quoted string, e.g.
     * javascript:window.bha_environment={...};window.bha_bundleUrl="<page uri>"; .
     */
    public String getInjectJS(Context context, String pageKey) {
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("javascript:");

        jsBuilder.append("window.bha_environment=");
        jsBuilder.append(getBHAEnvironment(context, pageKey));
        jsBuilder.append(";");

        // 替换成container的bundleUrl
        IBHAContainer highContainer = BHACommonUtils.getContainer(context);
        String bundleUrl = null;
        // The container is looked up through the passed context here, whereas getBHAEnvironment
        // looks it up through mWebView's context.
        if (null != highContainer) {
            Uri uri = highContainer.getPageUri();
            if (uri != null) {
                bundleUrl = uri.toString();
            }
        }
        if (!TextUtils.isEmpty(bundleUrl)) {
            jsBuilder.append("window.bha_bundleUrl=\"");
            jsBuilder.append(bundleUrl);
            jsBuilder.append("\";");
        }

        return jsBuilder.toString();
    }

    /**
     * Starts from the shared environment JSON and adds pageKey when non-empty, statusBarHeight
     * when the context implements IBHAStatusBarHeight, and manifestUrl from the container's page
     * URI. It reads mWebView's context, so instanceWebView must have run.
     */
    public final String getBHAEnvironment(Context context, String pageKey) {
        JSONObject jsonObject = BHAEnvironment.getBHAEnvironment(context);
        if (!TextUtils.isEmpty(pageKey)) {
            jsonObject.put("pageKey", pageKey);
        }
        if (context instanceof IBHAStatusBarHeight) {
            jsonObject.put("statusBarHeight", ((IBHAStatusBarHeight) context).getStatusBarHeight());
        }
        //传递页面的manifestUrl
        IBHAContainer container = BHACommonUtils.getContainer(mWebView.getContext());
        if (container != null) {
            Uri uri = container.getPageUri();
            if (uri != null) {
                jsonObject.put("manifestUrl", uri.toString());
            }
        }
        return jsonObject.toJSONString();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setCurrentUrl(String url,String state) {
        this.currentUrl = url;
        ALog.i("BHAWebView","setCurrentUrl: " + url + " state : " + state);
    }

    @Override
    public int getScrollY() {
        return mWebView.getScrollY();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mWebView.dispatchKeyEvent(event);
    }

    @Override
    public boolean _post(Runnable action) {
        return mWebView.post(action);
    }

    /**
     * The result is cached after the first call. On API 19 and above it returns the first
     * Chrome/a.b.c.d token of the user agent, prefix included, e.g. a UA containing
     * Chrome/96.0.4664.104 yields "Chrome/96.0.4664.104"; below API 19, when nothing matches, or
     * when matching throws, it returns "1.0.0".
     */
    @Override
    public String getVersion() {
        if(TextUtils.isEmpty(systemChromeVersion)){
            String version = "1.0.0";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String webViewUA = webSettings.getUserAgentString();
                try {
                    Pattern pattern = BHAH5PatternHelper.compile("Chrome/\\d+\\.\\d+\\.\\d+\\.\\d+");
                    if (null != pattern) {
                        Matcher matcher = pattern.matcher(webViewUA);
                        if (matcher.find()) {
                            version = matcher.group(0);
                        }
                    }
                } catch (Throwable e) {
                    ALog.e(TAG, "catch exception ");
                }
            }
            systemChromeVersion = version;
        }
        return systemChromeVersion;
    }

    /**
     * Always returns false and leaves the output bitmap untouched.
     */
    @Override
    public boolean getCurrentPageSnapshot(Rect srcRect, Rect destRect, Bitmap outBitmap, boolean preview, int quality) {
        return false;
    }

    @Override
    public Picture capturePicture() {
        return mWebView.capturePicture();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(obj, interfaceName);
        }
    }

    @TargetApi(11)
    @Override
    public void removeJavascriptInterface(String interfaceName) {
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.removeJavascriptInterface(interfaceName);
        }
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean isDebug) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebug);
        }
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * Strips a leading javascript: prefix in any letter case, e.g. "JavaScript:foo()" becomes
     * "foo()"; the length check guarantees the 11-character substring exists. When
     * evaluateJavascript is unsupported, the script is sent through loadUrl with the prefix added
     * back, but only when no callback is given, because loadUrl returns no value; with a callback,
     * nothing runs.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> cb) {
        if (script != null && script.length() > 10) {
            if ("javascript:".equals(script.substring(0, 11).toLowerCase())) {
                script = script.substring(11);
            }
        }
        // The support flag is computed once, when the class loads, from SDK level 19 and above.
        if (evaluateJavascriptSupported && mWebView != null) {
            mWebView.evaluateJavascript(script, cb);
        } else {
            if (cb == null && mWebView != null) {
                loadUrl("javascript:" + script);
            }
        }
    }

    /**
     * A fresh callback context wrapping this view is built for each event rather than kept.
     */
    @Override
    public void fireEvent(String type, String data) {
        BHACallBackContext BHACallBackContext = getBHACallBackContext();
        BHACallBackContext.fireEvent(type, data);
    }

    @Override
    public void setWebViewListener(IBHAWebViewListener listener) {
        mWebViewListener = listener;
    }

    /**
     * Requires entryManager, which exists only after instanceWebView; the result goes to the
     * plugin entries.
     */
    @Override
    public void onActivityResult(int what, int resultCode, Intent data) {
        entryManager.onActivityResult(what, resultCode, data);
    }

    /**
     * Returns true only when it consumed the press by navigating back. Unlike canGoBack it ignores
     * mDisableCanGoBack, and it copies mWebView into a local so a destroyed view simply yields
     * false.
     */
    @Override
    public boolean onBackPressed() {

        WebView webView = mWebView;
        if (webView != null && webView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 销毁WebView
     */
    @Override
    public void onDestroy() {
        // Hides the view, drops its children and detaches it from its parent before destroying it,
        // then clears the view and the listener so later client callbacks forward nothing and a
        // second call does nothing. The plugin manager is not notified here, unlike in destroy().
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
            mWebViewListener = null;
            ALog.i(TAG, "page WebView destroy");
        }
    }

    /**
     * Builds a new context on every call; nothing is cached.
     */
    public BHACallBackContext getBHACallBackContext() {
        return new BHACallBackContext(this);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        mWebView.flingScroll(vx,vy);
    }

    @Override
    public boolean zoomIn() {
        return mWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return mWebView.zoomOut();
    }

    @Override
    public void disableScroll() {
        mDisableScroll = true;
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mWebView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public boolean pageUp(boolean top) {
        return mWebView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return mWebView.pageDown(bottom);
    }
    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        mWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return mWebView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return mWebView.overlayVerticalScrollbar();
    }

    @Override
    public SslCertificate getCertificate() {
        return mWebView.getCertificate();
    }

    /**
     * Plugins are told first, while the view is still alive, then the view is destroyed. Both
     * entryManager and mWebView must be non-null, so this must follow instanceWebView and not
     * follow onDestroy.
     */
    @Override
    public void destroy() {
        // 1. 通知插件管理销毁
        entryManager.onDestroy();
        // 2. webview destroy 生命周期
        mWebView.destroy();

    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        mWebView.setNetworkAvailable(networkUp);
    }

    /**
     * Wraps the platform list in the project's adapter type; a null list from the WebView becomes
     * null.
     */
    @Override
    public IBHAWebBackForwardList saveState(Bundle outState) {
        WebBackForwardList webBackForwardList = mWebView.saveState(outState);
        if (webBackForwardList != null) {
            return new BHAAndroidWebBackForwardList(webBackForwardList);
        } else {
            return null;
        }
    }

    @Override
    public IBHAWebBackForwardList restoreState(Bundle inState) {
        WebBackForwardList webBackForwardList = mWebView.restoreState(inState);
        if (webBackForwardList != null) {
            return new BHAAndroidWebBackForwardList(webBackForwardList);
        } else {
            return null;
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        mWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void stopLoading() {
        mWebView.stopLoading();
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void disableCanGoBack() {
        mDisableCanGoBack = true;
    }

    @Override
    public boolean canGoBack() {
        // Reports false whenever disableCanGoBack has been called, without asking the WebView.
        return mDisableCanGoBack ? false : mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return mWebView.canGoBackOrForward(steps);
    }

    @Override
    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);
    }

    @Override
    public void invokeZoomPicker() {
        mWebView.invokeZoomPicker();
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mWebView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return mWebView.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return mWebView.getFavicon();
    }

    @Override
    public int getProgress() {
        return mWebView.getProgress();
    }

    /**
     * Returns an empty ARGB_4444 bitmap the size of the view, with nothing drawn into it; a
     * missing or not yet laid out view, with width or height 0, gives null.
     */
    @Override
    public Bitmap getPageSnapshot() {
        //按WebView尺寸创建空白bitmap
        if (mWebView != null) {
            int originW = mWebView.getWidth();
            int originH = mWebView.getHeight();
            if (originW > 0 && originH > 0) {
                Rect srcRect = new Rect(0, 0, originW, originH);
                return Bitmap.createBitmap(originW, originH, Bitmap.Config.ARGB_4444);
            }
        }
        return null;
    }

    @Override
    public int getContentHeight() {
        return mWebView.getContentHeight();
    }

    /**
     * Always 0, with a warning logged on each call.
     */
    @Override
    public int getContentWidth() {
        ALog.w(TAG, "getContentWidth() is currently not supported yet");
        return 0;
    }

    @Override
    public void onPause() {
        // Pausing and resuming the WebView are skipped below API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.onResume();
        }
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        mWebView.setInitialScale(scaleInPercent);
    }

    /**
     * Looks up a plugin entry by name; before instanceWebView builds the manager, it returns null
     * instead of throwing.
     */
    @Override
    public Object getJsObject(String name) {
        if (entryManager == null) {
            return null;
        } else {
            return entryManager.getEntry(name);
        }
    }

    @Override
    public void freeMemory() {
        mWebView.freeMemory();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        mWebView.clearFormData();
    }

    @Override
    public void clearHistory() {
        mWebView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        mWebView.clearSslPreferences();
    }

    @Override
    public IBHAWebBackForwardList copyBackForwardList() {
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
        if (webBackForwardList != null) {
            return new BHAAndroidWebBackForwardList(webBackForwardList);
        } else {
            return null;
        }
    }

    @Override
    public IBHAWebSettings getSettings() {
        return webSettings;
    }

    /**
     * Chooses a MIME type from the end of the whole URI string, so a query or fragment hides the
     * suffix: "app.js" gives application/javascript, but "app.js?v=2" gives null, and that null
     * becomes the response's MIME type.
     */
    public static String getContentTypeFromUrl(Uri uri) {
        if (uri == null) {
            return null;
        }

        String url = uri.toString();

        if (url.endsWith(".js")) {
            return "application/javascript";
        } else if (url.endsWith(".css")) {
            return "text/css";
        } else if (url.endsWith(".html")) {
            return "text/html";
        } else {
            return null;
        }
    }

    /**
     * Sends one success alarm under "BHA" and "packageResource" with url, timeCost and hitType as
     * JSON. With no global logger, or when serialization throws or yields empty text, nothing is
     * reported.
     */
    public static void reportPackageResource(String url, long timecost, String hitType) {
        IBHALoggerHandler logger = BHAGlobal.instance().loggerHandler();
        if (logger != null) {
            JSONObject arg = new JSONObject();
            arg.put("url", url);
            arg.put("timeCost", timecost);
            arg.put("hitType", hitType);

            String params = null;
            try {
                params = arg.toJSONString();
            } catch (Throwable t) {
            }

            if (!TextUtils.isEmpty(params)) {
                logger.reportAlarmSuccess("BHA", "packageResource", params);
            }
        }
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean scrollBarEnabled) {
        mWebView.setVerticalScrollBarEnabled(scrollBarEnabled);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean scrollBarEnabled) {
        mWebView.setHorizontalScrollBarEnabled(scrollBarEnabled);
    }

    /**
     * Intercepts requests to serve offline text resources and records load timing on the outer
     * view. The manifest and container type are captured once here; shouldInterceptRequest
     * re-reads the manifest on each request to decide whether to intercept at all.
     */
    public class WebViewClient extends BHAWebViewClient {
        /**
         * Comes from the global adaptor when one is set; otherwise it stays null and
         * getPackageResource returns null.
         */
        public IBHAPackageResourceHandler mPackageResourceHandler = null;

        public String containerType;
        /**
         * Snapshot taken at construction; if no container was found then, it is null and the
         * miniapp branch never runs for this client, even if a manifest appears later.
         */
        public final BHAManifest mManifest;


        public BHAOfflineResourceFetcher fetcher = null;
        public BHAOfflineResourceManager mOfflineResourceManager = BHAOfflineResourceManager.getInstance();

        public WebViewClient(IBHAWebView webview, Context context) {
            super(webview, context);
            fetcher = new BHAOfflineResourceFetcher(context);

            BHAAdaptor adaptor = BHAGlobal.instance().adapter();
            if (adaptor != null) {
                mPackageResourceHandler = adaptor.getPackageResourceHandler();
            }
            mManifest = getManifest();
            if (mManifest != null) {
                containerType = mManifest.getContainerType();
            }
        }

        /**
         * Resolves the container from mWebView's context on each call; returns null once onDestroy
         * has cleared the view or when no container is found.
         */
        public final BHAManifest getManifest() {
            if (mWebView != null) {
                IBHAContainer container = BHACommonUtils.getContainer(mWebView.getContext());
                if (container != null) {
                    return container.getBHAManifest();
                }
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Delegates to the base client; offline handling lives only in the request-object overload
         * below.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Each early exit falls back to the base client. The order of checks is: the remote
         * switch, then only GET requests on a page with a current manifest, then either the
         * miniapp branch or the regex hit test. Any throwable inside is logged and also falls
         * back, so a failing lookup never blocks the load.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // With no config handler, interception stays on; the default "true" also keeps it on
            // when the key is unset, while an empty or "false" value turns it off.
            if (BHAGlobal.instance().configHandler() != null) {
                String cacheEnabled = BHAGlobal.instance().configHandler()
                        .getConfig("tgenie_switch", "lighterOfflineResourceEnabled", "true");
                if (TextUtils.isEmpty(cacheEnabled) || "false".equals(cacheEnabled)) {
                    return super.shouldInterceptRequest(webView, request);
                }
            }

            // A null request, a non-GET method, or a page with no container manifest goes straight
            // to the base client.
            if (request == null || !"GET".equals(request.getMethod()) || getManifest() == null) {
                return super.shouldInterceptRequest(webView, request);
            }

            try {
                if (mOfflineResourceManager != null) {
                    long start = System.currentTimeMillis();
                    Uri url = request.getUrl();

                    // Miniapp containers skip the pattern test: every GET is offered to the
                    // offline manager, whose fetcher can read from the network or from a package
                    // file mapped by the manifest.
                    if ("miniapp".equals(containerType) && mManifest != null) {
                        // 小程序容器：优先取包内资源，否则走远程请求
                        String resource = this.mOfflineResourceManager.getResource(url, request.getRequestHeaders(),
                                new BHAOfflineResourceManager.IResourceFetcher() {

                                    @Override
                                    public String fetch(String url, Map<String, String> headers) {
                                        return fetcher.requestRemoteResource(url, headers);
                                    }

                                    @Override
                                    public String getResourceFromThirdParty(String url) {
                                        // The manifest maps the URL to a package path; an unmapped
                                        // URL or an empty file both yield null.
                                        String thirdResource = mManifest.getMatchedPackageResourceValue(url);
                                        if (!TextUtils.isEmpty(thirdResource)) {
                                            String fileContent = getPackageResource(thirdResource);
                                            if (!TextUtils.isEmpty(fileContent)) {
                                                return fileContent;
                                            }
                                        }
                                        return null;
                                    }
                                });
                        // Null or empty content lets the WebView load the request normally.
                        if (TextUtils.isEmpty(resource)) {
                            return super.shouldInterceptRequest(webView, request);
                        }
                        // The bytes use the platform default charset, and the response leaves its
                        // encoding null.
                        ByteArrayInputStream bais = new ByteArrayInputStream(resource.getBytes());
                        String contentType = getContentTypeFromUrl(url);
                        WebResourceResponse webResource = new WebResourceResponse(contentType, null, bais);
                        Map<String, String> mResponseHeaders = new HashMap<String, String>(2);
                        // 允许跨域访问
                        mResponseHeaders.put("Access-Control-Allow-Origin", "*");
                        long time = System.currentTimeMillis() - start;

                        webResource.setResponseHeaders(mResponseHeaders);
                        return webResource;
                    }

                    // For other containers, only URLs matching one of the offline rule patterns
                    // are intercepted; a miss falls through to the base client at the end.
                    boolean hit = mOfflineResourceManager.hitTest(url, patterns);
                    if (hit) {
                        // This fetcher offers no package source: getResourceFromThirdParty always
                        // returns null, and fetch returns null when there is no fetcher.
                        String resource = mOfflineResourceManager.getResource(url, request.getRequestHeaders(), new BHAOfflineResourceManager.IResourceFetcher() {
                            @Override
                            public String fetch(String url, Map<String, String> headers) {
                                if (fetcher != null) {
                                    return fetcher.requestRemoteResource(url, headers);
                                } else {
                                    return null;
                                }
                            }

                            @Override
                            public String getResourceFromThirdParty(String url) {
                                return null;
                            }
                        });

                        long cost = System.currentTimeMillis() - start;
                        Log.d(TAG, "Resource cost: " + cost + "ms " + url);

                        Map<String, String> mResponseHeaders = new HashMap<String, String>(2);
                        // Any non-null result, even an empty string, is served as is.
                        if (resource != null) { // response with resource
                            ByteArrayInputStream bais = new ByteArrayInputStream(resource.getBytes());
                            String contentType = getContentTypeFromUrl(url);
                            WebResourceResponse webResource = new WebResourceResponse(contentType, null, bais);

                            // 允许跨域访问
                            mResponseHeaders.put("Access-Control-Allow-Origin", "*");
                            webResource.setResponseHeaders(mResponseHeaders);
                            return webResource;
                        } else {
                            // When the manager returns null, the content is fetched here directly
                            // and stored with saveResource; with no fetcher, the method ends with
                            // the base client.
                            if (fetcher != null) {
                                // request remote resource
                                String content = fetcher.requestRemoteResource(url.toString(), request.getRequestHeaders());
                                if (content == null) {
                                    Log.e(TAG, "Remote resource request failed: " + url.toString());
                                    return super.shouldInterceptRequest(webView, request);
                                }

                                ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
                                String contentType = getContentTypeFromUrl(url);
                                WebResourceResponse webResource = new WebResourceResponse(contentType, null, bais);

                                // 允许跨域访问
                                mResponseHeaders.put("Access-Control-Allow-Origin", "*");

                                // save into cache
                                if (mOfflineResourceManager != null &&
                                    !mOfflineResourceManager.saveResource(url, content)) {
                                    Log.e(TAG, "Save source with error: " + url);
                                    return super.shouldInterceptRequest(webView, request);
                                }

                                webResource.setResponseHeaders(mResponseHeaders);
                                return webResource;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Error in module cache: " + e.toString());
            }

            return super.shouldInterceptRequest(webView, request);
        }

        /**
         * Stamps the load request start with uptime millis, the same clock as the render-finished
         * stamp, so their difference is the load time; e.g. 1000 and 1850 mean 850 ms.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            mPageLoadRequestStart = SystemClock.uptimeMillis();
            if (mWebViewListener != null) {
                mWebViewListener.onPageStarted(webView, url, favicon);
            }
        }

        /**
         * Stamps render completion, then broadcasts a runtime event whose type ends in this view's
         * identity hash, e.g. BHAPageWillRenderEnd12345678, so each WebView instance has its own
         * event name. Performance data goes to the container only when instanceWebView asked for
         * it, with the remaining arguments fixed as false, zeros and null. The listener is told
         * last.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            ALog.i(TAG, "H5Fragment loadUrl onPageFinished " + url);
            super.onPageFinished(webView, url);
            mPageRenderFinished = SystemClock.uptimeMillis();
            if (mWebView != null && mWebView.getContext() != null) {
                RuntimeEvent mRuntimeEvent = new RuntimeEvent();
                mRuntimeEvent.setType("BHAPageWillRenderEnd" + System.identityHashCode(mWebView));
                mRuntimeEvent.setData(new JSONObject());
                RuntimeEventCenter.getInstance().sendEvent(mRuntimeEvent);

                IBHAContainer container = BHACommonUtils.getContainer(mWebView.getContext());
                if (container != null && mNeedReportPerformance) {
                    container.setPagePerformanceData(mPageCreateStart, mPageLoadRequestStart, mPageRenderFinished, mPageUrl, false, 0L, 0L, 0L, null);
                }
            }
            if (mWebViewListener != null) {
                mWebViewListener.onPageFinished(webView, url);
            }
        }

        /**
         * Subresource errors are dropped: when both the view and the failing URL are known, only a
         * failure of the main page URL reaches the base client and the listener. A null view or
         * URL skips the check and passes through.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (view != null && failingUrl != null) {
                if (!TextUtils.equals(view.getUrl(), failingUrl)) {
                    return;
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (mWebViewListener != null) {
                mWebViewListener.onReceivedError(view);
            }
        }

        /**
         * Returns the handler's content for a package path, turning an empty result into null;
         * with no handler or an empty path, it returns null.
         */
        public final String getPackageResource(String path) {

            if (mPackageResourceHandler == null || TextUtils.isEmpty(path)) {
                return null;
            }
            // Get local file
            String localFile = mPackageResourceHandler.getPackageResource(path);
            if (!TextUtils.isEmpty(localFile)) {
                return localFile;
            }
            return null;
        }
    }

    /**
     * Forwards progress and title changes to the listener after the base client handles them, and
     * logs page console errors.
     */
    public class WebChromeClient extends BHAWebChromeClient {

        public WebChromeClient(IBHAWebView webview, Context context) {
            super(webview, context);
        }

        @Override
        public void onProgressChanged(WebView webview, int progressInPercent) {
            super.onProgressChanged(webview, progressInPercent);

            if (mWebViewListener != null) {
                mWebViewListener.onProgressChanged(webview, progressInPercent);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only error-level messages are logged; the line number is joined directly to the
            // text, e.g. 12 and "x is undefined" give "12x is undefined". The base result is
            // returned either way.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                if (mWebView != null) {
                    ALog.e(TAG, consoleMessage.lineNumber() + consoleMessage.message() + " " + "url " + mWebView.getUrl());
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView webview, String title) {
            super.onReceivedTitle(webview, title);

            if (mWebViewListener != null) {
                mWebViewListener.onReceivedTitle(title);
            }
        }
    }

    /**
     * View tagged "BHAH5WebView" whose overscroll honours disableScroll and hands a pull-down at
     * the top to the listener.
     */
    public final class BHAWebViewEx extends WebView {

        public BHAWebViewEx(Context context) {
            super(context);
            setTag("BHAH5WebView");
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Returning false without calling super suppresses overscroll entirely once scrolling
            // is disabled.
            if (mDisableScroll) {
                return false;
            }

            // A negative deltaY at scrollY 0 is a pull past the top; the listener's answer
            // replaces the default, and with no listener the default runs.
            if (deltaY < 0 && scrollY == 0 && mWebViewListener != null) {
                return mWebViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
            return super.overScrollBy(deltaX,deltaY,scrollX,scrollY,scrollRangeX,
                    scrollRangeY,maxOverScrollX,maxOverScrollY,isTouchEvent);
        }
    }

}
