/*
 * Debounces a View click listener: a click reaches onSingleClick only if more than timeInterval ms
 * (default 1000) have passed since the last accepted click, and faster clicks are dropped without
 * any log.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.view.View;

/**
 * 自定义防抖动点击事件
 *
 */
public abstract class CustomClickListener implements View.OnClickListener {
    public long timeInterval = 1000L;
    public long mLastClickTime;

    public CustomClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public CustomClickListener() {
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Strictly greater: with 1000 ms, a click exactly 1000 ms after the last accepted one is
        // ignored.
        if (nowTime - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = nowTime;
        }
    }

    /**
     * 响应事件
     */
    public abstract void onSingleClick();
}
