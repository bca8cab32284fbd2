/*
 * Static logging facade. Each level method sends to TLog while isValid is true, and otherwise to
 * android.util.Log with the tag "module.tag". Overloads without a module use "YH". report sends a
 * custom analytics hit through UTAnalytics' default tracker and carries the error reports built by
 * the network and mtop code.
 */
package com.prilatia.smart.service.framework.service;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public final class Logger {
    public static final String TAG = "Logger";
    public static final String DEF_MODULE = "YH";

    /**
     * Public and mutable; setting it to false switches every method to android.util.Log at once,
     * with no locking.
     */
    public static boolean isValid = true;

    public static void v(String tag, String msg) {
        v(DEF_MODULE, tag, msg);
    }

    public static void v(String module, String tag, String msg) {
        if (isValid) {
            TLog.logv(module, tag, msg);
        } else {
            Log.v(module + "." + tag, msg);
        }
    }


    public static void d(String tag, String msg) {
        d(DEF_MODULE, tag, msg);
    }

    public static void d(String tag, String msg, Throwable ex) {
        d(DEF_MODULE, tag, msg, ex);
    }


    public static void d(String module, String tag, String msg) {
        if (isValid) {
            TLog.logd(module, tag, msg);
        } else {
            // In the fallback path, module "YH" and tag "Net" give the Log tag "YH.Net".
            Log.d(module + "." + tag, msg);
        }

    }

    public static void d(String module, String tag, String msg, Throwable ex) {
        if (isValid) {
            // With TLog active, this debug overload records through TLog.loge, so a throwable
            // passed here is logged at error level; the fallback stays at debug.
            TLog.loge(module, tag, msg, ex);
        } else {
            Log.d(module + "." + tag, msg, ex);
        }
    }

    public static void i(String tag, String msg) {
        i(DEF_MODULE, tag, msg);
    }

    public static void i(String module, String tag, String msg) {
        if (isValid) {
            TLog.logi(module, tag, msg);
        } else {
            Log.i(module + "." + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        w(DEF_MODULE, tag, msg);
    }

    public static void w(String tag, String msg, Throwable ex) {
        w(DEF_MODULE, tag, msg, ex);
    }

    public static void w(String module, String tag, String msg) {
        if (isValid) {
            TLog.logw(module, tag, msg);
        } else {
            Log.w(module + "." + tag, msg);
        }
    }

    public static void w(String module, String tag, String msg, Throwable ex) {
        if (isValid) {
            TLog.logw(module, tag, msg, ex);
        } else {
            Log.w(module + "." + tag, msg, ex);
        }
    }

    public static void e(String tag, String msg) {
        e(DEF_MODULE, tag, msg);
    }

    public static void e(String tag, String msg, Throwable ex) {
        e(DEF_MODULE, tag, msg, ex);
    }

    public static void e(String module, String tag, String msg) {
        if (isValid) {
            TLog.loge(module, tag, msg);
        } else {
            Log.e(module + "." + tag, msg);
        }
    }

    public static void e(String module, String tag, String msg, Throwable ex) {
        if (isValid) {
            TLog.loge(module, tag, msg, ex);
        } else {
            Log.e(module + "." + tag, msg, ex);
        }
    }

    public static void logAndToastInDevEnv(Throwable ex) {
        // Only prints the stack trace; a null throwable is ignored.
        if (ex != null) {
            ex.printStackTrace();
        }
    }


    public static void report(String module, String event, String msg, Map<String, String> map) {
        // An empty module, event or message drops the report silently, so callers must supply all
        // three.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(event) || TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker()
                    .send(new UTOriginalCustomHitBuilder("", 19999, module, event, msg, map).build());
        } catch (Throwable ex) {
            Logger.e(TAG, "report", ex.getMessage(), ex);
        }
    }

}
