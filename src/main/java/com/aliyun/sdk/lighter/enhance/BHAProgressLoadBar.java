/*
 * Can be inflated from layout XML through the two-argument constructor. It uses the horizontal
 * style and starts with a maximum of 100.
 */
package com.aliyun.sdk.lighter.enhance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar of the preload dialog: a horizontal progress bar from 0 to 100.
 */
public class BHAProgressLoadBar extends ProgressBar {

    public BHAProgressLoadBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
