/*
 * Only showToastWithContext does anything: it shows the text with LinkToast using the caller's
 * context. Every other method is empty, and both custom-layout methods return null, so callers of
 * those get no view.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.sdk.lighter.protocol.IBHAToastUtils;

/**
 * @brief 自定义Toast
 */
public class BHAToastUtils implements IBHAToastUtils {


    @Override
    public void showToastWithContext(Context context, @NonNull CharSequence text) {
        // The toast is shown at once and no reference is kept, which is why cancel has nothing to
        // dismiss.
        LinkToast.makeText(context, text).show();
    }

    @Override
    public void cancel() {
        //自定义Toast
    }

    @Override
    public View showCustomLong(int layoutId) {
        //自定义Toast
        return null;
    }

    @Override
    public View showCustomShort(int layoutId) {
        //自定义Toast
        return null;
    }

    @Override
    public void showLong(int resId) {
        //自定义Toast
    }

    @Override
    public void showLong(int resId, Object... args) {
        //自定义Toast
    }

    @Override
    public void showLong(@NonNull CharSequence text) {
        //自定义Toast
    }

    @Override
    public void showLong(String format, Object... args) {
        //自定义Toast
    }

    @Override
    public void showShort(int resId) {
        //自定义Toast
    }

    @Override
    public void showShort(int resId, Object... args) {
        //自定义Toast
    }

    @Override
    public void showShort(@NonNull CharSequence text) {
        //自定义Toast
    }

    @Override
    public void showShort(String format, Object... args) {
        //自定义Toast
    }

    @Override
    public void showShortInCenter(@NonNull CharSequence text) {
        //自定义Toast
    }
}
