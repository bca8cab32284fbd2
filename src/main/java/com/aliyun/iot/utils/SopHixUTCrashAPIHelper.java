/*
 * Forwards hot-fix, usage-tracking start and crash-exit requests to an adapter plugin looked up by
 * key from the AppTypeAdapterPlugin singleton. Each method logs the call and invokes the plugin
 * only when the lookup returns an IHotFixPlugin. Otherwise it logs a warning and returns, so
 * without a suitable plugin every call does nothing.
 */
package com.aliyun.iot.utils;

import android.app.Application;

import com.aliyun.alink.linksdk.tools.ALog;

public class SopHixUTCrashAPIHelper {
    private static final String TAG = "SopHixUTCrashAPIHelper";
    public static void initSophix(Application context, boolean isDebug) {
        ALog.d(TAG, "initSophix() called with: context = [" + context + "], isDebug = [" + isDebug + "]");
        // instanceof is false for null, so a key with no plugin also lands in the warning branch.
        IBaseAdapterPlugin plugin = AppTypeAdapterPlugin.getInstance().getAdapterPlugin("hotfix");
        if (plugin instanceof IHotFixPlugin) {
            ((IHotFixPlugin) plugin).initSophix(context,isDebug);
        } else {
            ALog.w(TAG, "initSophix plugin invalid.");
        }
    }
    public static void queryAndLoadNewPatch(){
        ALog.d(TAG, "queryAndLoadNewPatch() called");
        IBaseAdapterPlugin plugin = AppTypeAdapterPlugin.getInstance().getAdapterPlugin("hotfix");
        if (plugin instanceof IHotFixPlugin) {
            ((IHotFixPlugin) plugin).queryAndLoadNewPatch();
        } else {
            ALog.w(TAG, "queryAndLoadNewPatch plugin invalid.");
        }
    }
    public static void startUT(){
        ALog.d(TAG, "startUT() called");
        IBaseAdapterPlugin plugin = AppTypeAdapterPlugin.getInstance().getAdapterPlugin("hotfix");
        if (plugin instanceof IHotFixPlugin) {
            ((IHotFixPlugin) plugin).startUT();
        } else {
            ALog.w(TAG, "startUT plugin invalid.");
        }
    }
    public static void crashApiExit(){
        ALog.d(TAG, "crashApiExit() called");
        // Unlike the other three methods, this one looks up the plugin under the "crash" key; it
        // is still invoked only if it implements IHotFixPlugin.
        IBaseAdapterPlugin plugin = AppTypeAdapterPlugin.getInstance().getAdapterPlugin("crash");
        if (plugin instanceof IHotFixPlugin) {
            ((IHotFixPlugin) plugin).crashApiExit();
        } else {
            ALog.w(TAG, "crashApiExit plugin invalid.");
        }
    }
}
