/*
 * Forwards crash-reporting setup, exit and native-crash calls to the adapter plugin registered
 * under "crash". Each call is passed on only if that plugin implements ICrashHelperPlugin;
 * otherwise a warning is logged and the call does nothing.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.alink.linksdk.tools.ALog;

public class CrashHelper {
    private static final String TAG = "CrashHelper";

    public static void init(Context app, String iTraceAppId, Bundle args, boolean isInChina) {
        ALog.d(TAG, "init() called with: app = [" + app + "], iTraceAppId = [" + iTraceAppId + "], args = [" + args + "], isInChina = [" + isInChina + "]");
        // The plugin is looked up anew on every call, so a plugin registered after init is still
        // used by onExit and nativeCrash.
        IBaseAdapterPlugin crashPlugin = AppTypeAdapterPlugin.getInstance().getAdapterPlugin("crash");
        if (crashPlugin instanceof ICrashHelperPlugin) {
            ((ICrashHelperPlugin) crashPlugin).init(app, iTraceAppId, args, isInChina);
        } else {
            ALog.w(TAG, "init plugin invalid.");
        }

    }

    public static void onExit() {
        IBaseAdapterPlugin crashPlugin = AppTypeAdapterPlugin.getInstance().getAdapterPlugin("crash");
        if (crashPlugin instanceof ICrashHelperPlugin) {
            ((ICrashHelperPlugin) crashPlugin).onExit();
        } else {
            ALog.w(TAG, "onExit plugin invalid.");
        }
    }

    /**
     * The mode is passed through unchanged; what it means is up to the plugin.
     */
    public static void nativeCrash(int mode) {
        IBaseAdapterPlugin crashPlugin = AppTypeAdapterPlugin.getInstance().getAdapterPlugin("crash");
        if (crashPlugin instanceof ICrashHelperPlugin) {
            ((ICrashHelperPlugin) crashPlugin).nativeCrash(mode);
        } else {
            ALog.w(TAG, "nativeCrash plugin invalid.");
        }
    }
}
