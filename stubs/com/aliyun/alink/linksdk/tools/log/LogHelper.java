// Stand-in for the linksdk tools' LogHelper: level names.
package com.aliyun.alink.linksdk.tools.log;

import android.util.Log;

public class LogHelper {
    public static String getLogLevel(int level) {
        switch (level) {
            case Log.VERBOSE: return "VERBOSE";
            case Log.DEBUG: return "DEBUG";
            case Log.INFO: return "INFO";
            case Log.WARN: return "WARN";
            case Log.ERROR: return "ERROR";
            default: return "FATAL";
        }
    }
}
