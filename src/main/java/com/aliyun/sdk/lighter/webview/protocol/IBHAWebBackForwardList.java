/*
 * Read-only view of a web view's history: how many entries there are, which one is current, and
 * each entry's URL by position.
 */
package com.aliyun.sdk.lighter.webview.protocol;

/**
 * The history of an IBHAWebView.
 */
public interface IBHAWebBackForwardList {
    int getSize();

    int getCurrentIndex();

    String getUrlAtIndex(int index);

    String getCurrentUrl();
}
