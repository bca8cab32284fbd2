/*
 * Reads display metrics, asset text and dp conversions from the application context. Each has its
 * own fallback when there is no context: an empty point, null, or the unscaled dp value.
 */
package com.prilatia.smart.service.framework.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.prilatia.smart.service.framework.AppContext;

/**
 * Resources looked up by name, and the screen size.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static Point getScreenDisplay() {
        Context context = AppContext.getContext();
        if (context == null) {
            return new Point();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The text of an asset file (UTF-8), or null when it cannot be read.
     */
    public static String readAssets2String(String fileName) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        // try-with-resources closes the asset stream on both the return path and the IOException
        // path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream; InputStream returns 0 only for a zero-length
            // buffer, so with 4096 bytes the loop never ends early.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dip2px(float dp) {
        Context context = AppContext.getContext();
        if (context == null) {
            return (int) dp;
        }
        // Adding 0.5 before the int cast rounds positive values half up: 10 dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
