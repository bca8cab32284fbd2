// Stands in for BoneKit's BoneConfig (the bone plugins' config): key/value settings that the app
// sets at start (its app code) and the panels read.
package com.aliyun.alink.sdk.bone.plugins.config;

import java.util.concurrent.ConcurrentHashMap;

public class BoneConfig {
    private static final ConcurrentHashMap<String, String> CONFIG = new ConcurrentHashMap<>();

    public static void set(String key, String value) {
        if (value == null) {
            CONFIG.remove(key);
        } else {
            CONFIG.put(key, value);
        }
    }

    public static String get(String key) {
        return CONFIG.get(key);
    }
}
