/*
 * Static logging facade for the OTA module: the leveled methods forward to one ILogger created in
 * the static initializer with the "ota-" prefix, while llog, llogForExternal and setLevel delegate
 * straight to the linksdk tools ALog.
 */
package com.aliyun.alink.iot.ota.log;

import com.aliyun.alink.linksdk.tools.log.HLoggerFactory;
import com.aliyun.alink.linksdk.tools.log.ILogger;

public class ALog {

    /**
     * Level numbers match android.util.Log, from VERBOSE 2 up to ASSERT 7.
     */
    public static final int ASSERT = 7;
    public static final int DEBUG = 3;
    public static final int ERROR = 6;
    public static final int INFO = 4;
    private static final String PRE_TAG = "ota-";
    public static final int VERBOSE = 2;
    public static final int WARN = 5;
    private static ILogger logger;

    public static void d(String tag, String msg) {
        logger.d(tag, getFilterString(msg));
    }

    public static void e(String tag, String msg) {
        logger.e(tag, getFilterString(msg));
    }

    /**
     * The exception message is appended to the line and the stack trace is printed; with no
     * exception the line ends in "EXCEPTION: unknown".
     */
    public static void e(String tag, String msg, Exception e) {
        if (e != null) {
            logger.e(tag, getFilterString(msg) + " EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        } else {
            logger.e(tag, getFilterString(msg) + " EXCEPTION: " + "unknown");
        }
    }

    /**
     * Returns the message unchanged; each logging method passes its message through here.
     */
    private static String getFilterString(String msg) {
        return msg;
    }

    public static void i(String tag, String msg) {
        logger.i(tag, getFilterString(msg));
    }

    public static void llog(byte b, String tag, String msg) {
        // The prefix is added by hand here, so tag "net" becomes "ota-net".
        com.aliyun.alink.linksdk.tools.ALog.llog(b, PRE_TAG + tag, getFilterString(msg));
    }

    public static void llogForExternal(byte b, String tag, byte[] bytes) {
        // The tag is passed through as given, with no prefix added.
        com.aliyun.alink.linksdk.tools.ALog.logBA(b, tag, bytes);
    }

    public static void setLevel(byte b) {
        com.aliyun.alink.linksdk.tools.ALog.setLevel(b);
    }

    public static void w(String tag, String msg) {
        logger.w(tag, getFilterString(msg));
    }

    static {
        logger = new HLoggerFactory().getInstance(PRE_TAG);
    }
}
