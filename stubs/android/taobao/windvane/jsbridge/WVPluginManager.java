// Stand-in for WindVane's WVPluginManager: JS API object names to plugin classes, and method aliases.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> plugins = new HashMap<>();
    private static final Map<String, String> aliases = new HashMap<>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> clazz, boolean isFromCache) {
        if (name != null && clazz != null) {
            plugins.put(name, clazz);
        }
    }

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> clazz) {
        registerPlugin(name, clazz, true);
    }

    public static synchronized void registerAlias(String aliasObject, String aliasMethod, String realObject, String realMethod) {
        aliases.put(aliasObject + "::" + aliasMethod, realObject + "::" + realMethod);
    }

    /** The real "object::method" an alias stands for, or null. */
    public static synchronized String[] getOriginalPlugin(String objectName, String methodName) {
        String real = aliases.get(objectName + "::" + methodName);
        return real == null ? null : real.split("::", 2);
    }

    /** A new instance of the plugin registered under the name, initialized for the web view; null if none. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> clazz;
        synchronized (WVPluginManager.class) {
            clazz = plugins.get(name);
        }
        if (clazz == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
