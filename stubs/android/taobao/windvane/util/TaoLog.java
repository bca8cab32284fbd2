// Stand-in for WindVane's TaoLog: passes on to the ILog the app sets, or android.util.Log.
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.ILog;
import android.util.Log;

public class TaoLog {
    private static ILog impl;
    private static boolean enabled = true;

    public static void setImpl(ILog log) {
        impl = log;
    }

    public static void setLogSwitcher(boolean on) {
        enabled = on;
    }

    public static boolean getLogStatus() {
        return enabled;
    }

    public static void d(String tag, String message) {
        if (!enabled) return;
        if (impl != null) impl.d(tag, message); else Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable t) {
        if (!enabled) return;
        if (impl != null) impl.d(tag, message, t); else Log.d(tag, String.valueOf(message), t);
    }

    public static void i(String tag, String message) {
        if (!enabled) return;
        if (impl != null) impl.i(tag, message); else Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        if (!enabled) return;
        if (impl != null) impl.w(tag, message); else Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (!enabled) return;
        if (impl != null) impl.e(tag, message); else Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        if (!enabled) return;
        if (impl != null) impl.e(tag, message, t); else Log.e(tag, String.valueOf(message), t);
    }
}
