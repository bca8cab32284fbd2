/*
 * Holds per-page state for one container page: the hosting container, page URL, container type,
 * statistic flag and navigation bar height given at construction, plus a web view and plugin entry
 * manager attached later through setters. The navigation-bar-hidden flag is derived once from the
 * URL in the constructor. destroy() drops the container and web view references and has the entry
 * manager tear down before releasing it, so getters return null afterwards.
 */
package com.aliyun.sdk.lighter.context;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.aliyun.sdk.lighter.bridge.BHAPluginEntryManager;
import com.aliyun.sdk.lighter.runtime.IBHAContainer;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

public class BHAAppContext {

    public IBHAContainer mActivity;
    public String mPageUrl;
    public boolean isNavigationBarHidden;
    public String mContainerType;
    public BHAPluginEntryManager mEntryManager = null;
    public boolean mDisableNativeStatistic;
    public int mNavigationBarHeight;

    public IBHAWebView mWebView;

    public BHAAppContext(IBHAContainer activity,
                         @NonNull String pageUrl, boolean disableNativeStatistic,
                         String containerType,
                         int navigationBarHeight) {
        mActivity = activity;
        mPageUrl = pageUrl;
        mDisableNativeStatistic = disableNativeStatistic;
        mContainerType = containerType;
        mNavigationBarHeight = navigationBarHeight;

        Uri uri = Uri.parse(pageUrl);
        // Only the exact query value "true" hides the bar; e.g. a URL ending in
        // ?_ali_nav_bar_=true gives true, while =1 or a missing parameter gives false.
        isNavigationBarHidden = (uri != null && "true".equals(uri.getQueryParameter("_ali_nav_bar_")));
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public IBHAContainer getActivity() {
        return mActivity;
    }

    public boolean isDisableNativeStatistic() {
        return mDisableNativeStatistic;
    }

    public String getContainerType() {
        return mContainerType;
    }

    /**
     * Returns null when no container is attached, including after destroy().
     */
    public Context getContext() {
        return getActivity() != null ? getActivity().getContext()
                : null;
    }

    public void destroy() {
        mActivity = null;
        if (mWebView != null) {
            mWebView = null;
        }
        if (mEntryManager != null) {
            mEntryManager.onDestroy();
            mEntryManager = null;
        }
    }

    public BHAPluginEntryManager getEntryManager() {
        return mEntryManager;
    }

    public void setEntryManager(BHAPluginEntryManager entryManager) {
        mEntryManager = entryManager;
    }

    public IBHAWebView getWebView() {
        return mWebView;
    }

    public void setWebView(IBHAWebView webView) {
        mWebView = webView;
    }

    /**
     * Null is ignored, so this cannot clear the container; only destroy() does.
     */
    public void setActivity(IBHAContainer activity) {
        if (activity != null) {
            this.mActivity = activity;
        }
    }

    public boolean isNavigationBarHidden() {
        return isNavigationBarHidden;
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }
}
