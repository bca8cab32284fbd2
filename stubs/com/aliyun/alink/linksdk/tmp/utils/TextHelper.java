// Stand-in for the linksdk thing model's text helpers.
package com.aliyun.alink.linksdk.tmp.utils;

public class TextHelper {
    /** productKey + deviceName, the key of the local device tables. */
    public static String combineStr(String first, String second) {
        return String.valueOf(first) + second;
    }
}
