/*
 * Prints debug text to standard output, splitting strings longer than 2048 characters into
 * 2048-character pieces, and logs a list item by item.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import java.util.List;

public class Logger {
    public static void d(String TAG, String tag) {
        if (tag != null && tag.length() > 2048) {
            int defSpace = 2048;
            int startIndex = 0;
            int endIndex = defSpace;

            // print long messages in chunks of defSpace characters
            while (startIndex < tag.length()) {
                // For a 5000-character string the pieces are 0–2048, 2048–4096 and the last 904
                // characters from 4096 on.
                if (startIndex + defSpace >= tag.length()) {
                    System.out.println(tag.substring(startIndex));
                } else {
                    System.out.println(tag.substring(startIndex, endIndex));
                }
                startIndex += defSpace;
                endIndex += defSpace;
            }
        } else {
            System.out.println(tag);
        }
    }


    /**
     * A null list logs an error and an empty one a debug line through the SDK's ALog; otherwise
     * each item's toString is printed, so items must be non-null.
     */
    public static void list(String TAG, List list) {
        if (list == null) {
            com.aliyun.iot.aep.sdk.log.ALog.e(TAG, "list == null");
        } else if (list.isEmpty()) {
            com.aliyun.iot.aep.sdk.log.ALog.d(TAG, "empty list");
        } else {
            for (Object item : list) {
                d(TAG, item.toString());
            }
        }
    }
}
