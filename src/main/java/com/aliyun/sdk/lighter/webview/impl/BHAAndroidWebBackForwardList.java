/*
 * Adapts the platform WebView history list to IBHAWebBackForwardList, exposing its size, current
 * index and entry URLs.
 */
package com.aliyun.sdk.lighter.webview.impl;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.aliyun.sdk.lighter.webview.protocol.IBHAWebBackForwardList;

/**
 * IBHAWebBackForwardList on an android.webkit.WebBackForwardList.
 */
public class BHAAndroidWebBackForwardList implements IBHAWebBackForwardList {
    private final WebBackForwardList list;

    public BHAAndroidWebBackForwardList(WebBackForwardList list) {
        this.list = list;
    }

    @Override
    public int getSize() {
        return list.getSize();
    }

    @Override
    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    @Override
    public String getUrlAtIndex(int index) {
        WebHistoryItem item = list.getItemAtIndex(index);
        // A null item gives a null URL instead of a NullPointerException.
        return item == null ? null : item.getUrl();
    }

    @Override
    public String getCurrentUrl() {
        WebHistoryItem item = list.getCurrentItem();
        // The current item is null when the history list is empty, so the URL is null then.
        return item == null ? null : item.getUrl();
    }
}
