/*
 * A FrameLayout subclass with only the Context constructor, so it behaves exactly like a plain
 * FrameLayout and can be created from code but not inflated from XML.
 */
package com.aliyun.sdk.lighter.webview.impl;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that plug-ins can lay their own views over the page in.
 */
public class BHAAndroidWebViewDelegateView extends FrameLayout {
    public BHAAndroidWebViewDelegateView(Context context) {
        super(context);
    }
}
