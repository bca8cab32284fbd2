// Stand-in for the PHA SDK's CommonUtils.
package com.taobao.pha.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.taobao.pha.core.PHASDK;

public class CommonUtils {
    /** A system dimension (e.g. "status_bar_height") in pixels; 0 when the system has none. */
    public static int getSystemHeight(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isApkDebug() {
        Context context = PHASDK.context();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
