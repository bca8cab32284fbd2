// Stand-in for the BoneKit plugins' global config: key/value settings that the app sets at start
// and the bone plugins read.
package com.aliyun.alink.sdk.bone.plugins.config;

import java.util.concurrent.ConcurrentHashMap;

public class BoneConfig {
    private static final ConcurrentHashMap<String, String> CONFIG = new ConcurrentHashMap<>();

    public static void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            CONFIG.remove(key);
        } else {
            CONFIG.put(key, value);
        }
    }

    public static String get(String key) {
        return key == null ? null : CONFIG.get(key);
    }
}
