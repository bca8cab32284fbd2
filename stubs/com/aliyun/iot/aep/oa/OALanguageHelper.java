// Stands in for the aep OpenAccount language helper: told the locale for the sign-in pages; nothing
// here reads it, so it is not kept.
package com.aliyun.iot.aep.oa;

import java.util.Locale;

public class OALanguageHelper {

    public static void setLanguageCode(Locale locale) {
    }
}
