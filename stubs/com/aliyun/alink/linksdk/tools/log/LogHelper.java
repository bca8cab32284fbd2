// Stand-in for the linksdk tools' LogHelper: the log save mode (0 foreground: cached, 1
// background: written at once), the cache of pending lines and level names.
package com.aliyun.alink.linksdk.tools.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogHelper {
    private static int saveMode = 0;
    private static final List<String> cache = new ArrayList<>();

    public static synchronized void setSaveMode(int mode) {
        saveMode = mode;
    }

    public static synchronized int getSaveMode() {
        return saveMode;
    }

    public static synchronized void putThrowable(Throwable throwable) {
        cache.add(Log.getStackTraceString(throwable));
        if (saveMode == 1) forceWriteLogFromCacheToFile();
    }

    public static synchronized void forceWriteLogFromCacheToFile() {
        for (String line : cache) Log.e("LogHelper", line);
        cache.clear();
    }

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
