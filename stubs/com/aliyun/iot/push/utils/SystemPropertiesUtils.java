// Stand-in for the push SDK's system property reader (android.os.SystemProperties, read by reflection).
package com.aliyun.iot.push.utils;

public class SystemPropertiesUtils {
    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
