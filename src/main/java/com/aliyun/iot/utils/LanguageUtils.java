/*
 * storedLanguage reads the chosen language fresh from the preferences on each call, and
 * isAutoLanguage and isChineseLanguage build on it. GetSysLocale and MakeLanguageString give the
 * system's language as text, and switchLanguage applies a tag to a Resources object; nothing here
 * writes the preference.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;

import java.util.Locale;

/**
 * The app's language: "follow the system" or a chosen "xx-YY" language, kept in the "Language"
 * preferences (key "language"; empty means follow the system), and applying it to resources.
 */
public class LanguageUtils {
    public static final String SP_NAME = "Language";
    public static final String KEY_LANGUAGE = "language";

    private static String storedLanguage() {
        AApplication app = AApplication.getInstance();
        // Without an application instance there is no preference to read, so the answer is "",
        // which counts as following the system.
        if (app == null) {
            return "";
        }
        SharedPreferences sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_LANGUAGE, "");
    }

    public static boolean isAutoLanguage() {
        return TextUtils.isEmpty(storedLanguage());
    }

    public static Locale GetSysLocale() {
        // From API 24 the first entry of the locale list is the user's top choice.
        // Resources.getSystem() gives the device's setting, which switchLanguage on the app's
        // resources does not change.
        if (Build.VERSION.SDK_INT >= 24) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * "zh-CN" style text of a locale; the language alone when it has no country.
     */
    public static String MakeLanguageString(Locale locale) {
        if (locale == null) {
            return "";
        }
        String country = locale.getCountry();
        // Locale("zh", "CN") gives "zh-CN"; Locale("en") gives "en".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * Whether the app shows Chinese: the chosen language, or the system's when following it.
     */
    public static boolean isChineseLanguage() {
        String language = isAutoLanguage() ? MakeLanguageString(GetSysLocale()) : storedLanguage();
        // Any zh tag counts: "zh-CN", "zh-TW" and "ZH" are all Chinese, while "en-US" is not.
        return language.toLowerCase(Locale.ROOT).startsWith("zh");
    }

    public static void switchLanguage(Resources resources, String language) {
        if (resources == null || TextUtils.isEmpty(language)) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        // Underscores become hyphens, so "zh_CN" parses as the tag "zh-CN". An empty language
        // returns early above, so following the system is never applied here.
        configuration.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
