// Stand-in for the Link UI kit's DimensionUtil: dp to px with the system display metrics.
package com.aliyun.iot.link.ui.component.wheelview;

import android.content.res.Resources;

public class DimensionUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
