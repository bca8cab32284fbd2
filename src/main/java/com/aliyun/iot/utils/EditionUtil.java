/*
 * Holds the app build type in a static field and answers edition questions by comparing it,
 * ignoring case, with names such as "debug", "publish", "publishGoogle" and "publishDevelop".
 * setEditionDetermine must run first; until then the value is null and every name comparison is
 * false. A customized build, as reported by Customize, overrides several of the checks.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.customize.Customize;

public class EditionUtil {


    private static String APP_BUILD_TYPE;

    public static String getEditionDetermine() {
        // Logs at error level on every call, including each call made from the predicates below.
        Log.e("tag", "BuildConfig.BUILD_TYPE:" + APP_BUILD_TYPE);
        return APP_BUILD_TYPE;
    }

    public static void setEditionDetermine(String buildType) {
        APP_BUILD_TYPE = buildType;
        // A null or empty build type is stored as "release".
        if (TextUtils.isEmpty(buildType)) {
            APP_BUILD_TYPE = "release";
        }
    }

    public static boolean isDebugEdtion() {
        return "debug".equalsIgnoreCase(getEditionDetermine());
    }

    /**
     * 公版版本
     */
    public static boolean isPublicEdition() {
        // Customized builds count as public, Google-public and publish editions, but never as
        // publishDevelop; ispublishCustomizeEdition ignores customization.
        if (Customize.getInstance().isCustomized()) {
            return true;
        }
        return "publish".equalsIgnoreCase(getEditionDetermine()) || "publishGoogle".equalsIgnoreCase(getEditionDetermine());
    }


    /**
     * 谷歌公版版本
     */
    public static boolean isPublicGoogleEdition() {
        if (Customize.getInstance().isCustomized()) {
            return true;
        }
        return "publishGoogle".equalsIgnoreCase(getEditionDetermine());
    }

    /**
     * 客户版本
     */
    public static boolean ispublishCustomizeEdition() {
        return "publishCustomize".equalsIgnoreCase(getEditionDetermine());
    }

    /**
     * 公版版本
     */
    public static boolean isPublish() {
        if (Customize.getInstance().isCustomized()) {
            return true;
        }
        return "publish".equalsIgnoreCase(getEditionDetermine()) || "publishGoogle".equalsIgnoreCase(getEditionDetermine()) || "publishDevelop".equalsIgnoreCase(getEditionDetermine());
    }

    /**
     * 公版开发版本
     */
    public static boolean isPublishDevelop() {
        if (Customize.getInstance().isCustomized()) {
            return false;
        }
        return "publishDevelop".equalsIgnoreCase(getEditionDetermine());
    }
}
