/*
 * Process-wide registry of adapter plugins keyed by string, reached through a holder-class
 * singleton. Installing keeps the first plugin registered for a key. Lookups return null for an
 * empty or unknown key. Both operations hold MAP_LOCK, so the check-then-put during installation
 * happens as one step.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 适配器插件的统一注册与获取
 */
public class AppTypeAdapterPlugin {


    private static final String TAG = "*/";



    /**
     * Suggested keys for the registry; any non-empty string is accepted.
     */
    public static final String APP_UPGRADE_ADAPTER_TAG = "app_upgrade";
    public static final String UPGRADE_CHECKER_ADAPTER_TAG = "upgrade_checker";
    public static final String CRASH_ADAPTER_TAG = "crash";
    public static final String HOTFIX_ADAPTER_TAG = "hotfix";

    /**
     * Sized for four entries; the map grows if more keys are installed.
     */
    private ConcurrentHashMap<String, IBaseAdapterPlugin> adapterPluginHashMap = new ConcurrentHashMap<>(4);
    public static final Object MAP_LOCK = new Object();

    /**
     * The JVM creates the instance once, when this holder class is first loaded by getInstance.
     */
    public static class SingletonHolder {
        private static final AppTypeAdapterPlugin instance = new AppTypeAdapterPlugin();

        private SingletonHolder() {
        }
    }

    public static AppTypeAdapterPlugin getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 安装适配器插件
     *
     * @param key
     * @param plugin
     */
    public void installAdapterPlugin(String key, IBaseAdapterPlugin plugin) {
        ALog.d(TAG, "installAdapterPlugin() called with: key = [" + key + "], plugin = [" + plugin + "]");
        // Empty keys and null plugins are ignored without any error.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null == plugin) {
            return;
        }
        synchronized (MAP_LOCK) {
            // A second install under an existing key is ignored, so the first plugin stays in
            // place.
            if (!adapterPluginHashMap.containsKey(key)) {
                adapterPluginHashMap.put(key, plugin);
            }
        }
    }

    /**
     * 获取已经放入map中的适配器插件
     *
     * @param key
     * @return
     */
    public IBaseAdapterPlugin getAdapterPlugin(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (MAP_LOCK) {
            return adapterPluginHashMap.get(key);
        }
    }

}
