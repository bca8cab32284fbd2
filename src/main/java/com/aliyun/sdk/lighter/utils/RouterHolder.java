/*
 * Singleton holding two maps keyed by address string, both guarded by the instance lock. Options
 * set for an address are used once, when getExtras4Intent copies them into an intent. Saved extras
 * stay, and are replayed into any later intent for the same address that arrives without extras.
 */
package com.aliyun.sdk.lighter.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Options the router gives a page (by the page's address) on their way into the page activity's
 * intent: setOptions before the activity starts, getExtras4Intent puts them into its intent as
 * extras (prefetched JSON data as objects, as the preload view's "dsl" and bha.prefetchData read
 * them); saveExtras4Intent keeps the intent's extras so that a new intent for the same page gets
 * them back.
 */
public class RouterHolder {
    private static final RouterHolder instance = new RouterHolder();
    private final Map<String, JSONObject> options = new HashMap<>();
    private final Map<String, Bundle> savedExtras = new HashMap<>();

    public static RouterHolder getInstance() {
        return instance;
    }

    public synchronized void setOptions(Uri uri, JSONObject value) {
        if (uri != null && value != null) {
            options.put(uri.toString(), value);
        }
    }

    public synchronized void getExtras4Intent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String key = intent.getData().toString();
        Bundle saved = savedExtras.get(key);
        // Saved extras apply only when the intent brings none, so extras the intent already has
        // are not replaced by saved ones.
        if (saved != null && (intent.getExtras() == null || intent.getExtras().isEmpty())) {
            intent.putExtras(saved);
        }
        // remove makes the options one-shot: a second intent for the same address gets only the
        // saved extras.
        JSONObject value = options.remove(key);
        if (value == null) {
            return;
        }
        // Each value goes in through the matching putExtra overload. For example, 3 becomes an int
        // extra, 3L a long extra, and a nested fastjson object or array stays a Serializable.
        for (Map.Entry<String, Object> entry : value.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                intent.putExtra(entry.getKey(), (Long) v);
            } else if (v instanceof Double) {
                intent.putExtra(entry.getKey(), (Double) v);
            } else if (v instanceof com.alibaba.fastjson.JSON) {
                intent.putExtra(entry.getKey(), (java.io.Serializable) v);
            } else if (v != null) {
                // Any other non-null value, such as a String or a BigDecimal, is stored as its
                // toString text. Null values are skipped.
                intent.putExtra(entry.getKey(), v.toString());
            }
        }
    }

    public synchronized void saveExtras4Intent(Intent intent) {
        if (intent == null || intent.getData() == null || intent.getExtras() == null) {
            return;
        }
        // Copies the extras so that later changes to the intent do not alter the saved set.
        savedExtras.put(intent.getData().toString(), new Bundle(intent.getExtras()));
    }
}
