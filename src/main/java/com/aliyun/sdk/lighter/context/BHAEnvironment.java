/*
 * Builds the JSON object describing platform, OS, app, device and screen values, optionally
 * extended with per-page fields from a BHAAppContext. App environment, API gateway and language
 * live in static fields shared by every caller. The base builder reads Build, the default locale,
 * BHAGlobal's context and display metrics; the two-argument form builds on it and appends
 * container fields.
 */
package com.aliyun.sdk.lighter.context;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.aliyun.sdk.lighter.utils.StatusBarUtil;

import java.util.Locale;

public class BHAEnvironment {

    public static final String sysModel = "sysModel";
    public static final String sysVersion = "sysVersion";
    public static final String appGroup = "appGroup";
    public static final String appName = "appName";
    public static final String appVersion = "appVersion";
    public static final String sdkVersion = "sdkVersion";
    public static final String externalUserAgent = "externalUserAgent";
    public static final String os = "os";

    public static final String ANDROID = "Android";

    /**
     * When non-empty, this value replaces the default locale as the reported language.
     */
    public static String mUseInitLanguageKey;
    public static String mLanguage;

    public static String mAppEnv;
    public static String mApiGateWay;

    public static void setAppEnv(String appEnv) {
        mAppEnv = appEnv;
    }

    public static void setApiGateWay(String apiGateWay) {
        mApiGateWay = apiGateWay;
    }

    public static String getApiGateWay() {
        return mApiGateWay;
    }

    public static void setLanguage(String language) {
        mLanguage = language;
    }

    public static String getLanguage() {
        return mLanguage;
    }

    public static JSONObject getBHAEnvironment(Context context) {
        JSONObject environment = new JSONObject();
        environment.put("platform", ANDROID);
        environment.put("osVersion", getOSVersion());
        environment.put("sdkVersion", BHAGlobal.BUILD_VERSION);
        environment.put("apilevel", 7);
        environment.put("runtime", "h5");
        environment.put("appName", getAppName());
        environment.put("appVersion", BHACommonUtils.getAppVersionName());
        environment.put("model", Build.MODEL);
        // For example, with this key unset and a US English default locale, "en_US" is reported.
        if (TextUtils.isEmpty(mUseInitLanguageKey)) {
            environment.put("language", Locale.getDefault().toString());
        } else {
            environment.put("language", mUseInitLanguageKey);
        }
        // Writes the normalized value back into the static field, so later reads of mAppEnv also
        // see "" instead of null.
        mAppEnv = (mAppEnv == null) ? "" : mAppEnv;
        environment.put("appEnv", mAppEnv);

        //statusBarHeight
        int statusBarHeight = BHACommonUtils.px2dip(StatusBarUtil.getStatusBarHeight(context));
        environment.put("statusBarHeight", statusBarHeight);

        //screenWidth、screenHeight
        DisplayMetrics displayMetrics = getDisplayMetrics();
        // Without a global context or resources the screen keys are omitted entirely rather than
        // set to zero.
        if (displayMetrics != null) {
            environment.put("screenWidth", displayMetrics.widthPixels);
            environment.put("screenHeight", displayMetrics.heightPixels);
            // density is the dp-to-pixel scale factor, e.g. 3.0 on a 480 dpi screen.
            environment.put("pixelRatio", displayMetrics.density);
        }

        return environment;
    }

    public static JSONObject getBHAEnvironment(Context context, BHAAppContext appContext) {
        JSONObject environment = getBHAEnvironment(context);
        // A null appContext yields just the base fields; otherwise five page-level keys are added
        // from the context's getters.
        if (appContext != null) {
            environment.put("containerType", appContext.getContainerType());  //容器类型
            environment.put("navigationBarHidden", appContext.isNavigationBarHidden());  //导航栏状态
            environment.put("navigationBarHeight", appContext.getNavigationBarHeight());  //导航栏高度
            environment.put("disableNativeStatistic", appContext.isDisableNativeStatistic());
            environment.put("manifestUrl", appContext.getPageUrl());
        }
        return environment;
    }

    public static String getOSVersion() {
        // Returns null when RELEASE is null; any other value, such as "11", passes through
        // unchanged.
        String androidVersion = Build.VERSION.RELEASE;
        if (androidVersion != null) {
            // letter release names are mapped to numeric versions
            switch (androidVersion.toUpperCase(Locale.ROOT)) {
                case "P":
                    androidVersion = "9.0.0";
                    break;
                case "Q":
                    androidVersion = "10.0.0";
                    break;
            }
        }
        return androidVersion;

    }

    public static String getAppName() {
        // Starts empty so a missing global context falls through to the default label instead of
        // comparing null.
        String apkName = "";
        Context context = BHAGlobal.instance().context();
        if (context != null) {
            apkName = context.getPackageName();
        }
        if (apkName.equals("com.alibaba.ailabs.tg")) {
            return "TGenie";
        }
        if ("com.aliyun.iot.living".equals(apkName)) {
            return "iLop";
        }
        // Any package other than the two matched above, including an unset context, reports this
        // default.
        return "iLopThird";
    }

    public static DisplayMetrics getDisplayMetrics() {
        // Uses BHAGlobal's context, not the Context passed to getBHAEnvironment, so it returns
        // null until BHAGlobal has one set.
        Context context = BHAGlobal.instance().context();
        if (context != null && context.getResources() != null) {
            return context.getResources().getDisplayMetrics();
        }
        return null;
    }
}
