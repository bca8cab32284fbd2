/*
 * Needs no Context, as it reads the system's resources.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.content.res.Resources;

/**
 * dp to px with the screen's density.
 */
public class DimensionUtil {

    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
