/*
 * Wraps one shared logger, obtained once from HLoggerFactory under the "scene-" name, and exposes
 * static debug, info, warning and error helpers that forward tag and message to it unchanged.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import com.aliyun.alink.linksdk.tools.log.HLoggerFactory;
import com.aliyun.alink.linksdk.tools.log.ILogger;

public class ALog {

    public static ILogger logger = (new HLoggerFactory()).getInstance("scene-");

    public static void d(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.w(tag, msg);
    }

    /**
     * Builds the text as message plus " EXCEPTION: " plus the exception's message, so e(tag, null,
     * ex) whose message is "timeout" logs " EXCEPTION: timeout"; the stack trace also goes to
     * standard error, and a null exception logs "unknown" in its place.
     */
    public static void e(String tag, String msg, Exception ex) {
        if (ex != null) {
            logger.e(tag, "" + (null == msg ? "" : msg) + " EXCEPTION: " + ex.getMessage());
            ex.printStackTrace();
        } else {
            logger.e(tag, "" + (null == msg ? "" : msg) + " EXCEPTION: " + "unknown");
        }

    }
}
