package com.prilatia.smart.service.framework.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.prilatia.smart.service.framework.AppContext;

/**
 * Resources looked up by name, and the screen size.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * The string resource with this name, or "" when there is none.
     */
    public static String getString(String name) {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static Point getScreenDisplay() {
        Context context = AppContext.getContext();
        if (context == null) {
            return new Point();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
