/*
 * Sets up the PHA SDK once per process. It registers the app's web view factory, the prerender
 * lookup and the data prefetch factory, plus the monitor, network, log, user-track, downgrade and
 * config handlers defined alongside this class. init returns at once if the SDK already reports
 * itself initialized, so later calls neither repeat the setup nor replace the handlers.
 */
package com.prilatia.smart.service.framework.browser.pha;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.PHASDK;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.model.PageModel;
import com.taobao.pha.core.mtop.IDataPrefetchHandler;
import com.taobao.pha.core.mtop.IDataPrefetchProxy;
import com.taobao.pha.core.phacontainer.IDataPrefetchFactory;
import com.taobao.pha.core.ui.view.IPreRenderWebViewHandler;
import com.taobao.pha.core.ui.view.IWebView;
import com.taobao.pha.core.ui.view.IWebViewFactory;
import com.taobao.pha.core.utils.LogUtils;
import com.taobao.pha.prefetch.mtop.MtopPrefetchHandler;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.browser.pha.web.PHAWVUCWebView;
import com.prilatia.smart.service.framework.browser.pha.web.PhaWebView;

import java.util.HashMap;
import java.util.Map;

public class PhaInitializer {
    public static final String TAG = "PHAInitializer";

    public static void init(Application application) {
        if (PHASDK.isInitialized()) {
            return;
        }
        // The handler instances created here are the ones handed to PHASDK. Any state kept in
        // them, such as the cached mtop handler below, is therefore shared by every call the SDK
        // makes to them.
        PHASDK.setup(application, new PHAAdapter.Builder()
                .setPHAEnvironmentOptions(getEnvironmentOptions())
                .setWebViewFactory(new IWebViewFactory() {
                    @Override
                    public IWebView createWebView(@NonNull Context context, @Nullable String s, Map<String, Object> map) {
                        // Every requested web view is a fresh PhaWebView, and the URL string and
                        // option map passed in are ignored.
                        return new PhaWebView(context);
                    }
                })
                .setPreRenderWebViewHandler(new IPreRenderWebViewHandler() {
                    @Override
                    public IWebView getPrerenderWebView(@NonNull AppController appController,
                                                        @NonNull PageModel pageModel,
                                                        @Nullable String suffix,
                                                        Map<String, String> requestHeaders) {
                        // Looks in PhaPreRenderManager for a WebView already preloaded for this
                        // page URL, passing the request headers along. On a hit, it reports the
                        // page-start, preload-start and preload-finished timings and wraps the
                        // view in PhaWebView. On a miss or an empty URL, it returns null.
                        String pageUrl = pageModel.getUrl();
                        PHAWVUCWebView webView = null;
                        if (!TextUtils.isEmpty(pageUrl)) {
                            webView = PhaPreRenderManager.getInstance().getPreRender(pageUrl, appController.getContext(), requestHeaders);
                        }
                        if (webView != null) {
                            appController.getMonitorController().reportPrerenderPerformance(webView.mPageStart, webView.mPreloadStartLoad, webView.mPreloadPageFinishedLoad,pageUrl);
                            return new PhaWebView(webView);
                        } else {
                            return null;
                        }
                    }
                })
                .setDataPrefetchFactory(new IDataPrefetchFactory() {
                    // Created on first use and then returned for every later mtop request.
                    public MtopPrefetchHandler mtopHandler = null;

                    @Override
                    public IDataPrefetchHandler createDataPrefetchHandler(String type) {
                        // An empty type counts as mtop, and any other type gets no handler.
                        if (TextUtils.isEmpty(type) || "mtop".equals(type)) {
                            if (mtopHandler == null) {
                                mtopHandler = new MtopPrefetchHandler();
                            }
                            return mtopHandler;
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public IDataPrefetchProxy createDataPrefetchProxy(@NonNull AppController controller, String pageId) {
                        // No prefetch proxy is supplied for any page.
                        return null;
                    }
                })
                .setMonitorHandler(new PhaMonitorHandler())
                .setNetworkHandler(new PhaNetworkHandler())
                .setLogHandler(new PhaLogHandler())
                .setUserTrack(new PhaUserTrack())
                .setDowngradeHandler(new PhaDowngradeHandler())
                .build(), new PhaConfigProvider());
        LogUtils.logd("PHA", "Successfully initialized.");
    }

    public static Map<String, String> getEnvironmentOptions() {
        // Identifies the host app to PHA. The group is a fixed value and the app name is the id
        // from AppContext.
        Map<String, String> environmentOptions = new HashMap<>(2);
        environmentOptions.put("appGroup", "AliApp");
        environmentOptions.put("appName", AppContext.getAppId());
        return environmentOptions;
    }
}
