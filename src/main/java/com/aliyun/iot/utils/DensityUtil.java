/*
 * Converts between dp, sp and pixels and measures the full physical screen size. dp conversions
 * use the display density, while sp conversions use the scaled density snapped by findScale. The
 * real width and height come from getRealMetrics on API 17 and above. On API 14 to 16 they come
 * from the hidden getRawWidth/getRawHeight methods through reflection, falling back to the plain
 * display metrics.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // The screen's own density, without the font scale: with 2.625, 10dp gives
        // (int)(26.25 + 0.5) = 26px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest whole dp, for example 100px at density 3.0 gives (int)(33.33 +
        // 0.5) = 33.
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp */
    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity (density times the font scale) rounded up to the next bucket.
        final float fontScale = DensityUtil.getScale(context);
        return (int) (pxValue / fontScale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = DensityUtil.getScale(context);
        // For example, a scaled density of 2.625 is snapped to 3.0, so 14sp gives (int)(42 + 0.5)
        // = 42px.
        return (int) (spValue * fontScale + 0.5f);
    }
    private static float getScale(Context context) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return findScale(scale);
    }

    public static int getRealWidth(Context context) {
        Display display = getDisplay(context);
        int realWidth = 0;
        // getRealMetrics reports the whole display, including areas such as the navigation bar,
        // which getMetrics leaves out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // The reflective call is tried only on API 14 to 16. If it fails, the app-area
                // width is used. Below API 14 the method returns 0.
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
                realWidth = getScreenWidth(context);
            }
        }
        return realWidth;
    }

    public static int getRealHeight(Context context) {
        Display display = getDisplay(context);
        int realHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realHeight = realMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Same path as getRealWidth: a reflection failure falls back to the app-area
                // height, and below API 14 the result is 0.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                realHeight = getScreenHeight(context);
            }
        }
        return realHeight;
    }

    private static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getMetrics(dm);
        return dm.widthPixels;
    }

    private static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getMetrics(dm);
        return dm.heightPixels;
    }

    private static Display getDisplay(Context context) {
        WindowManager wm;
        // An Activity's own window manager is used when one is given. Other contexts go through
        // the system service, which may return null, in which case no display is returned.
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return wm != null ? wm.getDefaultDisplay() : null;
    }

    /**
     * Snaps to the next bucket among 1.0, 1.5, 2.0 and 3.0: 0.75 becomes 1.0, 1.3 becomes 1.5 and
     * 2.625 becomes 3.0. Values above 3.0 pass through unchanged, so 3.5 stays 3.5.
     */
    private static float findScale(float scale) {
        if (scale <= 1.0f) {
            scale = 1.0f;
        } else if (scale <= 1.5) {
            scale = 1.5f;
        } else if (scale <= 2.0f) {
            scale = 2.0f;
        } else if (scale <= 3.0f) {
            scale = 3.0f;
        }
        return scale;
    }
}
