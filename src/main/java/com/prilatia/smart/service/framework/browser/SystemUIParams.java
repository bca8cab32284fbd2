/*
 * Turns a page URL's query into system UI flags: a hidden action bar, an immersive status bar, a
 * status bar colour and a dark or light status bar font. parse(String) goes through Uri.parse to
 * parse(Uri). An empty string, a null Uri or a URL with no query all give the defaults: bar shown,
 * not immersive, white status bar, dark font. Hiding the bar also turns on immersive mode and is
 * the only case in which status_bar_color is read.
 */
package com.prilatia.smart.service.framework.browser;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import java.util.Set;

/**
 * @desc ：解析URL查询参数
 * _titleBar=false 或 disableNav=YES, 隐藏标题栏
 * status_bar_color, #ffffff, 设置状态栏颜色
 * _statusBar=dark | light, 状态栏字体颜色
 */
public final class SystemUIParams {
    public static final String _TITLE_BAR = "_titleBar";
    public static final String STATUS_BAR_COLOR = "status_bar_color";
    public static final String _STATUS_BAR_FONT = "_statusBar";
    public boolean mNavigationBarHidden;
    public boolean mImmersiveStatus;
    @ColorInt
    public int mStatusBarColor = Color.WHITE;
    /**
     * Defaults to a dark font; only a present _statusBar whose value is not "dark" turns it off.
     */
    public boolean mStatusBarDarkFont = true; // 是否状态栏字体颜色为深色

    public static SystemUIParams parse(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return new SystemUIParams();
        }

        Uri uri = Uri.parse(origin);
        return parse(uri);
    }

    public static SystemUIParams parse(Uri uri) {
        if (uri == null) {
            return new SystemUIParams();
        }
        SystemUIParams uiParams = new SystemUIParams();
        Set<String> queryParams = uri.getQueryParameterNames();
        // Without query parameters every field keeps its default.
        if (queryParams == null || queryParams.isEmpty()) {
            return uiParams;
        }

        // 隐藏标题栏
        if (queryParams.contains(_TITLE_BAR) || queryParams.contains("disableNav")) {
            // "_titleBar=false" hides the bar and "_titleBar=true" does not. "_titleBar=abc" also
            // hides it, because parseBoolean returns false for anything but "true" in any case.
            // "disableNav=yes" hides it whatever _titleBar says.
            if ((queryParams.contains(_TITLE_BAR) && !Boolean.parseBoolean(uri.getQueryParameter(_TITLE_BAR))) || "YES".equalsIgnoreCase(uri.getQueryParameter("disableNav"))) {
                uiParams.mNavigationBarHidden = true;
                uiParams.mImmersiveStatus = true;
            }
        }

        // With the bar shown, any status_bar_color is ignored and the colour stays white.
        if (uiParams.mNavigationBarHidden) {
            // 状态栏颜色
            String statusColorStr = uri.getQueryParameter(STATUS_BAR_COLOR);
            if (!TextUtils.isEmpty(statusColorStr)) {
                try {
                    // A value such as "%23ff0000" is decoded by getQueryParameter to "#ff0000" and
                    // parsed as red; an unencoded '#' would begin the URL fragment instead. A
                    // value that cannot be parsed falls back to white.
                    int statusBarColor = Color.parseColor(statusColorStr);
                    uiParams.mStatusBarColor = statusBarColor;
                } catch (IllegalArgumentException e) {
                    uiParams.mStatusBarColor = Color.WHITE;
                }
            }
        }

        // 状态栏字体颜色
        if (queryParams.contains(_STATUS_BAR_FONT)) {
            // false: 白色字体
            // true: 黑色字体
            uiParams.mStatusBarDarkFont = "dark".equalsIgnoreCase(uri.getQueryParameter(_STATUS_BAR_FONT));
        }
        // A present _statusBar gives a dark font only for "dark" in any case; "light" or any other
        // value gives a light font.
        return uiParams;
    }

    public boolean isNavigationBarHidden() {
        return mNavigationBarHidden;
    }

    public void setNavigationBarHidden(boolean navigationBarHidden) {
        mNavigationBarHidden = navigationBarHidden;
    }

    public boolean isImmersiveStatus() {
        return mImmersiveStatus;
    }

    public void setImmersiveStatus(boolean immersiveStatus) {
        mImmersiveStatus = immersiveStatus;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    public void setStatusBarColor(@ColorInt int statusBarColor) {
        mStatusBarColor = statusBarColor;
    }

    public boolean isStatusBarDark() {
        return mStatusBarDarkFont;
    }

    public void setStatusBarDark(boolean statusBarDark) {
        mStatusBarDarkFont = statusBarDark;
    }
}
