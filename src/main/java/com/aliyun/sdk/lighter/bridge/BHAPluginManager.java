/*
 * Process-wide registry that maps JS object names to plugin classes. Each web view's
 * BHAPluginEntryManager reads it when it first needs an instance. All methods are static and
 * synchronized on the class.
 */
package com.aliyun.sdk.lighter.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS API objects pages can call, by name (the class each name makes), and method aliases.
 */
public class BHAPluginManager {
    private static final Map<String, Class<? extends BHAJSApiPlugin>> plugins = new HashMap<>();
    private static final Map<String, Map<String, String>> aliases = new HashMap<>();

    public static synchronized void registerPlugin(String name, Class<? extends BHAJSApiPlugin> clazz) {
        // Null names and null classes are ignored. Registering a name again replaces its earlier
        // class.
        if (name != null && clazz != null) {
            plugins.put(name, clazz);
        }
    }

    public static synchronized Class<? extends BHAJSApiPlugin> getPluginClass(String name) {
        return plugins.get(name);
    }

    /** The real object ("name") and method ("method") an alias stands for; null when it is no alias. */
    public static synchronized Map<String, String> getOriginalPlugin(String objectName, String methodName) {
        // The key joins the two names with "::", e.g. "a::b" for object a and method b.
        return aliases.get(objectName + "::" + methodName);
    }
}
