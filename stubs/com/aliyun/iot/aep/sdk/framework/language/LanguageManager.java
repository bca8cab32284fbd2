// Stand-in for the aep SDK framework's LanguageManager: applies GlobalConfig's language
// ("zh-CN" style) to the app's resources and to activity contexts.
package com.aliyun.iot.aep.sdk.framework.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;

import java.util.Locale;

public class LanguageManager {
    public static Locale getLocale() {
        String language = GlobalConfig.getInstance().getLanguage();
        if (TextUtils.isEmpty(language)) return Locale.getDefault();
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    public static void initAppLanguage() {
        AApplication app = AApplication.getInstance();
        if (app != null) updateApplicationLanguage(app.getResources());
    }

    public static void updateApplicationLanguage(Resources res) {
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(getLocale());
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    public static Context replaceLanguage(Context newBase) {
        if (newBase == null) return null;
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return newBase.createConfigurationContext(configuration);
    }

    public static void handleLanguageChanged() {
        initAppLanguage();
    }
}
