/*
 * Keeps the application's Resources in step with the chosen language. initLanguage and
 * handleLanguageChanged each run their LanguageManager step first and then setLanguageEnvConfig.
 * setLanguageEnvConfig picks a language string and applies it through switchLanguage to the
 * application-wide Resources. initOALanguage separately hands the current configuration locale to
 * OALanguageHelper.
 */
package com.aliyun.iot.utils.language;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.aliyun.iot.aep.oa.OALanguageHelper;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.aliyun.iot.utils.LanguageUtils;

/**
 * 多语言管理工具类
 */
public class LanguageHelper {

    public static final String TAG = "LanguageUtils";

    /**
     * App语言变化时调用
     */
    public static void handleLanguageChanged() {
        LanguageManager.handleLanguageChanged();
        setLanguageEnvConfig();
    }

    public static void setLanguageEnvConfig() {
        // With auto language on, the system locale is turned into a language string; otherwise the
        // language held by IoTSmart is used.
        String tmpLangString = LanguageUtils.isAutoLanguage() ?
                LanguageUtils.MakeLanguageString(LanguageUtils.GetSysLocale()) : IoTSmart.getLanguage();
        switchLanguage(tmpLangString);
    }

    /**
     * App语言初始化
     */
    public static void initLanguage() {
        LanguageManager.initAppLanguage();
        setLanguageEnvConfig();
    }

    /**
     * 切换语言
     */
    public static void switchLanguage(String language) {
        Resources resources = AApplication.getInstance().getResources();
        LanguageUtils.switchLanguage(resources, language);
    }

    public static void initOALanguage() {
        Resources resources = AApplication.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        // Without a configuration there is no locale to pass, so OALanguageHelper is left
        // unchanged.
        if (configuration == null) {
            return;
        }
        OALanguageHelper.setLanguageCode(configuration.locale);
    }
}
