/*
 * Pull-to-refresh layout from com.aliyun.iot.utils.view under this package. Only the two-argument
 * constructor exists, so it can be inflated from XML but not created in code.
 */
package com.prilatia.smart.service.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout that lets a horizontal swipe through to the ViewPager inside it.
 */
public class VpSwipeRefreshLayout extends com.aliyun.iot.utils.view.VpSwipeRefreshLayout {

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
