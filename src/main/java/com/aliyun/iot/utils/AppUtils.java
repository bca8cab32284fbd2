/*
 * Static Android helpers: a cached app version lookup, launchers for system settings screens and a
 * cached lookup of the current process name. Each settings launcher builds an Intent and passes it
 * to startSystemAction. That method starts the intent only if some activity resolves it, and it
 * swallows failures. The process name is found by trying three sources in turn and caching the
 * first non-empty answer.
 */
package com.aliyun.iot.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * Cache for getPackageName; it holds PackageInfo.versionName.
     */
    public static String mAPPVersionName;

    /**
     * Returns the app's version name. The fast path reads the cache without a lock, then rechecks
     * inside a lock on AppUtils.class so only one thread queries PackageManager. If the lookup
     * fails the cache stays empty, and the next call tries again.
     */
    public static String getPackageName(Context context) {

        if (!TextUtils.isEmpty(mAPPVersionName)) {
            return mAPPVersionName;
        }
        synchronized (AppUtils.class) {
            if (!TextUtils.isEmpty(mAPPVersionName)) {
                return mAPPVersionName;
            }
            try {

                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                mAPPVersionName = info.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return mAPPVersionName;
    }

    /**
     * Opens the Wi-Fi settings screen. NEW_TASK is set up front so any Context can launch it.
     */
    public static void goSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSystemAction(intent, context);
    }


    /**
     * 跳转到设置界面
     *
     * @param intent
     * @param context
     */
    public static void startSystemAction(Intent intent, Context context) {
        try {

            // 检查系统是否支持该Action
            final boolean supported = intent.resolveActivity(AApplication.getInstance().getPackageManager()) != null;
            // Resolution uses the AApplication package manager rather than the passed context's.
            // Unresolved actions are only logged.
            if (supported) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
                // Android 9 and later, or startActivity throws.
                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                ALog.d(TAG, "not systemAction->" + intent.getAction());
            }
        } catch (Exception exception) {
            // Any exception while resolving or starting is logged and printed, not rethrown.
            ILog.e(TAG, exception.toString());
            exception.printStackTrace();
        }

    }


    /**
     * 跳转到其他设置界面
     *
     * @param context
     */
    public static void startLocaionSourceSetting(Context context) {

        Intent intent;
        // If fine or coarse location is denied, this app's details page opens so the user can
        // grant it. With both granted, the system location source settings open instead.
        if (isLocationPermissionDenied(context)) {
            /*此需判断是否需要request定位权限*/
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        } else {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }

        startSystemAction(intent, context);

    }

    /**
     * 打开本地存储设置
     *
     * @param context
     */
    public static void startStorageSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from the context's package name points the details screen at this
        // app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        startSystemAction(intent, context);
    }

    /**
     * 判断是否有定位组权限
     *
     * @param context
     * @return
     */
    private static boolean isLocationPermissionDenied(Context context) {
        // True when at least one of fine or coarse location is denied; only both granted gives
        // false.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
        );
    }


    /**
     * Cache shared by the process-name lookups; empty means the name has not been found yet.
     */
    private static String currentProcessName;

    /**
     * Tries Application.getProcessName, then reflection on ActivityThread, then the
     * running-process list. The first non-empty result is cached and returned directly by later
     * calls. If all three fail, the cache stays empty and the next call repeats the search.
     */
    public static String getCurrentProcessName(Context context) {


        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        currentProcessName = getCurrentProcessNameByGetProcessName();
        if (!TextUtils.isEmpty(currentProcessName)) {
            Log.d(TAG, "currentProcessName = " + currentProcessName + ", from getProcessName");
            return currentProcessName;
        }
        currentProcessName = getCurrentProcessNameByReflect();
        if (!TextUtils.isEmpty(currentProcessName)) {
            Log.d(TAG, "currentProcessName = " + currentProcessName + ", from reflecting getProcessName");
            return currentProcessName;
        }
        currentProcessName = getCurrentProcessNameByRunningTask(context);
        Log.d(TAG, "currentProcessName = " + currentProcessName + ", from runningTask");
        return currentProcessName;
    }

    private static String getCurrentProcessNameByGetProcessName() {
        ALog.d(TAG, "getCurrentProcessNameByGetProcessName() called");
        // Application.getProcessName exists only from API 28; older versions return null and fall
        // through to the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            return null;
        }
    }

    private static String getCurrentProcessNameByReflect() {
        ALog.d(TAG, "getCurrentProcessNameByReflect() called");
        String processName = null;
        try {
            // Loads the class without initialising it and calls its static currentProcessName
            // method. Any error, or a result that is not a String, yields null.
            Class clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method currentProcessNameMethod = clazz.getDeclaredMethod("currentProcessName");
            currentProcessNameMethod.setAccessible(true);
            Object result =
                    currentProcessNameMethod.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getCurrentProcessNameByRunningTask(Context context) {
        ALog.d(TAG, "getCurrentProcessNameByRunningTask() called with: context = [" + context + "]");
        // Picks the list entry whose pid equals this process's pid. A null context, manager or
        // list, or no match, gives null.
        if (context == null) return null;
        int currentProcessId = android.os.Process.myPid();

        ActivityManager processManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (processManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = processManager.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    if (processInfo.pid == currentProcessId) {
                        return processInfo.processName;
                    }
                }
            }
        }
        return null;
    }
}
