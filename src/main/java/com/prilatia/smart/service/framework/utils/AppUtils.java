/*
 * Static helpers for the app's package facts, its process name and opening pages. Package facts
 * and the process name are computed once, behind synchronized getters, and then cached. An empty
 * result is not treated as cached and is tried again on the next call. openWebContainer routes to
 * the web container with "extra_url", the key BrowserActivity reads.
 */
package com.prilatia.smart.service.framework.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.RouterConstant;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * The app's package facts (name, version, debug flag), its process, and opening pages: the web
 * container and system settings.
 */
public final class AppUtils {
    /**
     * Stays null until an Application exists, then holds the first computed value for the
     * process's lifetime.
     */
    private static AppInfo appInfo;
    private static String currentProcessName;

    private AppUtils() {
    }

    public static class AppInfo {
        public final String name;
        public final String versionName;
        public final int versionCode;
        public final boolean debug;

        public AppInfo(String name, String versionName, int versionCode, boolean debug) {
            this.name = name;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.debug = debug;
        }

        public String getName() {
            return name;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public boolean isDebug() {
            return debug;
        }
    }

    public static synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            Application app = AppContext.getApplication();
            if (app == null) {
                // A blank AppInfo is returned without caching it, so a call after AppContext.init
                // computes the real values.
                return new AppInfo("", "", 0, false);
            }
            String versionName = "";
            int versionCode = 0;
            try {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                versionName = info.versionName == null ? "" : info.versionName;
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            ApplicationInfo applicationInfo = app.getApplicationInfo();
            CharSequence label = applicationInfo.loadLabel(app.getPackageManager());
            // Reads the debuggable flag of the installed app rather than a build constant.
            boolean debug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            appInfo = new AppInfo(label == null ? "" : label.toString(), versionName, versionCode, debug);
        }
        return appInfo;
    }

    public static boolean isAppDebug() {
        return getAppInfo().isDebug();
    }

    public static synchronized String getCurrentProcessName() {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        // Application.getProcessName exists only from API 28; older devices go on to the other two
        // sources.
        if (Build.VERSION.SDK_INT >= 28) {
            currentProcessName = Application.getProcessName();
        }
        if (TextUtils.isEmpty(currentProcessName)) {
            Context context = AppContext.getContext();
            if (context != null) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Either a null manager or a null process list skips this source.
                List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
                if (processes != null) {
                    int pid = android.os.Process.myPid();
                    // There is no break, so the last entry with this pid wins.
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == pid) {
                            currentProcessName = process.processName;
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(currentProcessName)) {
            // cmdline holds NUL-separated arguments with no newline, so readLine returns the name
            // plus trailing NULs. trim removes them because it strips every char up to ' ',
            // including '\0'.
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
                String line = reader.readLine();
                currentProcessName = line == null ? "" : line.trim();
            } catch (Exception ignored) {
                // On failure the name stays "", and the check at the top of the method then
                // recomputes it on the next call.
                currentProcessName = "";
            }
        }
        return currentProcessName;
    }

    /**
     * The main process has the package's name; other processes have "package:suffix".
     */
    public static boolean isMainProcess() {
        Context context = AppContext.getContext();
        // For package "com.x", process "com.x" gives true and "com.x:push" gives false. It also
        // returns false before AppContext.init.
        return context != null && context.getPackageName().equals(getCurrentProcessName());
    }

    public static void openWebContainer(Context context, String url) {
        ARouter.getInstance()
                .build(RouterConstant.PAGE_WEB_CONTAINER)
                .withString("extra_url", url)
                .navigation(context);
    }

    public static void openPrivacyPolice(Context context) {
        // The url is a string resource of the android module's R, read through the given context.
        openWebContainer(context, context.getString(com.prilatia.smart.service.android.R.string.ilop_privacy_policy_url));
    }

    public static void openSoftAgreement(Context context) {
        openWebContainer(context, context.getString(com.prilatia.smart.service.android.R.string.ilop_service_policy_url));
    }
}
