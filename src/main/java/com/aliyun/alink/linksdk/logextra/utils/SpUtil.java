/*
 * Thin wrappers over one private SharedPreferences file, opened through the application context
 * rather than the Context passed in. Writes use apply, so they return before the disk write
 * finishes.
 */
package com.aliyun.alink.linksdk.logextra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The log SDK's own preferences (a private file "logextra_sp"): where the device log waiting
 * for upload is described.
 */
public class SpUtil {
    private static final String NAME = "logextra_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Null when the key was never written or has been removed.
        return getSp(context).getString(key, null);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // defValue when the key is absent.
        return getSp(context).getInt(key, defValue);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
