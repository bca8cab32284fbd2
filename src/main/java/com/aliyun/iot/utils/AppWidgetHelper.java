/*
 * Deprecated placeholder whose static methods all accept their arguments and do nothing, so
 * existing callers keep compiling without any widget behaviour.
 */
package com.aliyun.iot.utils;

import android.content.Context;

import androidx.annotation.Nullable;

@Deprecated
public class AppWidgetHelper {

    public static void init(Context cx) {
    }

    public static void onConfigurationChanged(@Nullable Context cx) {
    }

    public static void sendActionToDeviceWidget(@Nullable Context cx, String action) {
    }

    public static void updateDeviceWidgetList(@Nullable Context cx) {
    }

    public static void updateSceneWidgetList(Context cx) {
    }
}
