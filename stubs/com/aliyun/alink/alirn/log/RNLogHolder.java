// Stand-in for the React Native container SDK's log holder: logs to android.util.Log.
package com.aliyun.alink.alirn.log;

import android.util.Log;

public class RNLogHolder {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
