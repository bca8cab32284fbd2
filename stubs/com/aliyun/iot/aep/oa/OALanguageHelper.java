// Stands in for the aep OpenAccount language helper: the locale the sign-in pages use.
package com.aliyun.iot.aep.oa;

import java.util.Locale;

public class OALanguageHelper {
    private static volatile Locale languageCode = Locale.getDefault();

    public static void setLanguageCode(Locale locale) {
        if (locale != null) {
            languageCode = locale;
        }
    }

    public static Locale getLanguageCode() {
        return languageCode;
    }
}
