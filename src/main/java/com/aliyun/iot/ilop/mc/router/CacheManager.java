/*
 * Keeps an in-memory map of route records and a set of device keys, and mirrors both as JSON
 * strings in a private SharedPreferences file. init must run first because it sets the context
 * that every preference access needs. At init, the store is wiped if 30 days have passed since the
 * saved timestamp. Otherwise two background tasks load it; they replace the map and the set, and
 * notify the listener once both have finished. Update methods change memory first, then write the
 * whole map or set back with apply.
 */
package com.aliyun.iot.ilop.mc.router;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.mc.router.data.DeviceInfo;
import com.aliyun.iot.ilop.mc.router.data.RouterInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 缓存，通过缓存快速命中路由
 */
public class CacheManager {

    private static final String TAG = "router-service";
    private static final String SP_ROUTER_CACHE_NAME = "mc_router_cache";
    private static final String SP_ROUTER_CACHE_TIME = "mc_router_cache_time";
    private static final String SP_DEVICE_LIST_NAME = "mc_device_cache";
    /**
     * 30 * 24 * 3600 = 2,592,000 is computed as an int and fits, then multiplying by 1000L makes
     * it the long 2,592,000,000 ms; as an int product it would overflow.
     */
    private static final long MAX_SAVE_TIME = 30 * 24 * 3600 * 1000L; // 30天

    /**
     * Name of the preferences file; the SP_ constants above are keys inside it.
     */
    private static final String CACHE_NAME = "RouterCache";
    /**
     * Created lazily by getSp from context, so no preference access may happen before init has set
     * context.
     */
    private SharedPreferences sp;

    // 保存路由信息的map
    private Map<String, RouterInfo> routerInfoMap = new ConcurrentHashMap<>();
    // 保存设备列表信息
    private Set<String> deviceList = new CopyOnWriteArraySet<>();
    private Context context;

    private ICacheManagerListener listener;

    /**
     * Counts finished background loads from readCacheFromFile; the task that brings it to 2
     * notifies the listener and resets it to 0, so a later load can count again.
     */
    private volatile AtomicInteger loadCount = new AtomicInteger(0);

    /**
     * 初始化接口，主要是读取本地文件中的缓存信息，初始化本地缓存
     *
     * @param applicationCtx 上下文
     */
    public void init(Context applicationCtx) {
        context = applicationCtx;
        // With no stored timestamp the default is now, so a first run gives a difference of about
        // 0 and reads the cache instead of clearing it; a timestamp 31 days old gives
        // 2,678,400,000 >= 2,592,000,000 and clears.
        long lastSaveTime = getLastSaveTime();

        // 如果离上一次很久没有保存缓存，有可能缓存的数据比较旧，此时选择去清理缓存。
        if (System.currentTimeMillis() - lastSaveTime >= MAX_SAVE_TIME) {
            ALog.i(TAG, "检测到路由缓存时间超过30天，执行清理");
            // clearCache also removes the stored timestamp, so saveLastTime must follow to start
            // the new 30-day window from now.
            clearCache();
            saveLastTime();
        } else {
            // Returns before the data is loaded; the listener's onLoadCacheFromFileSuccess marks
            // when both loads are done.
            readCacheFromFile();
        }
    }

    /**
     * Each load task reads this field only when it finishes, so it must be set before that moment
     * for the callback to fire.
     */
    public void setListener(ICacheManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when nothing is stored under code; entries are stored under keys from
     * Utils.convertRouterInfoToKey.
     */
    public RouterInfo getRouter(String code) {
        return routerInfoMap == null ? null : routerInfoMap.get(code);
    }

    /**
     * 更新路由信息，按需刷入数据到本地文件
     */
    public void updateRouterInfo(final RouterInfo routerInfo, boolean needUpdateCache) {
        final String key = Utils.convertRouterInfoToKey(routerInfo);
        if (routerInfoMap == null) {
            routerInfoMap = new ConcurrentHashMap<>();
        }
        // Records producing the same key overwrite each other, so the map holds at most one route
        // per key.
        routerInfoMap.put(key, routerInfo);
        // Pass false when batching, since each save serializes the whole map; updateRouterInfoList
        // saves once after its loop.
        if (needUpdateCache) {
            saveRouterCacheToFile();
        }
    }

    /**
     * 当需要同步元数据之后走此方法缓存更新，大量的数据在上面的方法一项一项去更新比较耗时
     *
     * @param newList 最新的路由结果
     */
    public void updateRouterInfoList(List<RouterInfo> newList) {
        ALog.i(TAG, "缓存更新批量路由信息");
        // Null or empty input leaves both memory and the stored JSON unchanged.
        if (newList == null || newList.isEmpty()) {
            ALog.i(TAG, "停止更新路由缓存，参数list为空");
            return;
        }

        for (RouterInfo routerInfo : newList) {
            updateRouterInfo(routerInfo, false);
        }
        saveRouterCacheToFile();
    }

    /**
     * 更新设备列表
     *
     * @param deviceInfo 设备
     */
    public void updateDeviceList(DeviceInfo deviceInfo) {
        // Entries are productKey + "_" + deviceId, e.g. productKey a1 and deviceId d9 give
        // "a1_d9"; an entry already present causes no write.
        if (!deviceList.contains(deviceInfo.productKey + "_" + deviceInfo.deviceId)) {
            deviceList.add(deviceInfo.productKey + "_" + deviceInfo.deviceId);
            saveDeviceCacheToFile();
        }
    }

    /**
     * 当同步了路由信息之后，查看路由信息是否有对应的设备，如果有设备就将设备列表缓存
     *
     * @param newList 路由信息
     */
    public void updateDeviceListFromRouterInfoList(List<RouterInfo> newList) {
        // Adds all new keys first and writes the set at most once; newList must not be null since
        // it is iterated directly.
        boolean needSave = false;
        for (RouterInfo routerInfo : newList) {
            if (!deviceList.contains(routerInfo.productKey + "_" + routerInfo.deviceId)) {
                deviceList.add(routerInfo.productKey + "_" + routerInfo.deviceId);
                needSave = true;
            }
        }
        if (needSave) {
            saveDeviceCacheToFile();
        }
    }

    /**
     * Same batching as updateDeviceListFromRouterInfoList, for DeviceInfo items.
     */
    public void updateDeviceList(List<DeviceInfo> newList) {
        boolean needSave = false;
        for (DeviceInfo routerInfo : newList) {
            if (!deviceList.contains(routerInfo.productKey + "_" + routerInfo.deviceId)) {
                deviceList.add(routerInfo.productKey + "_" + routerInfo.deviceId);
                needSave = true;
            }
        }
        if (needSave) {
            saveDeviceCacheToFile();
        }
    }

    /**
     * Returns the field itself; once readCacheFromFile replaces the field, a set returned earlier
     * is no longer the cache.
     */
    public Set<String> getDeviceList() {
        return deviceList;
    }

    /**
     * Needs init to have set context, because getSp uses it; editor.clear() removes every key in
     * the file, the timestamp included.
     */
    public void clearCache() {
        routerInfoMap.clear();
        deviceList.clear();
        SharedPreferences sharedPreferences = getSp();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    private SharedPreferences getSp() {
        if (sp == null) {
            sp = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    private long getLastSaveTime() {
        SharedPreferences sharedPreferences = getSp();
        return sharedPreferences.getLong(SP_ROUTER_CACHE_TIME, System.currentTimeMillis());
    }

    private void saveLastTime() {
        SharedPreferences sharedPreferences = getSp();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SP_ROUTER_CACHE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 从文件中读取缓存下来的路由信息
     */
    private void readCacheFromFile() {
        ALog.i(TAG, "开始触发从文件中去读路由以及设备列表缓存数据");

        // Routes and devices load in two tasks that share loadCount, so the listener fires only
        // after the second finishes, in whichever order they end.
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSp();

                // A missing key yields "{}", which parses to an empty map.
                String routerJson = sharedPreferences.getString(SP_ROUTER_CACHE_NAME, "{}");
                try {
                    // Replaces the field with the parsed map instead of merging into it.
                    routerInfoMap = JSON.parseObject(routerJson,
                            new TypeReference<ConcurrentHashMap<String, RouterInfo>>() {
                            });
                    if (routerInfoMap == null) {
                        routerInfoMap = new ConcurrentHashMap<>();
                    }
                    ALog.i(TAG, "缓存中路由数据共计：" + routerInfoMap.size());
                } catch (Exception e) {
                    ALog.i(TAG, "路由服务初始化异常，解析缓存路由数据出错，将不再使用缓存数据");
                    // On a parse error the stored route JSON is overwritten, and the in-memory map
                    // keeps whatever it held before.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(SP_ROUTER_CACHE_NAME, "");
                    editor.apply();
                }
                int curCount = loadCount.incrementAndGet();
                // Only the task whose increment returns 2 notifies, so the callback runs once per
                // pair of loads.
                if (listener != null && curCount == 2) {
                    listener.onLoadCacheFromFileSuccess();
                    loadCount.set(0);
                }
            }
        }, false);

        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSp();

                try {
                    // A missing key yields "[]", parsed as an empty set; parse errors are handled
                    // as for routes.
                    String deviceJson = sharedPreferences.getString(SP_DEVICE_LIST_NAME, "[]");
                    deviceList = JSON.parseObject(deviceJson,
                            new TypeReference<CopyOnWriteArraySet<String>>() {
                            });
                    if (deviceList == null) {
                        deviceList = new CopyOnWriteArraySet<String>();
                    }
                    ALog.i(TAG, "缓存中设备列表数据共计：" + deviceList.size());
                } catch (Exception e) {
                    ALog.i(TAG, "路由服务初始化异常，解析缓存设备列表出错，将不再使用缓存数据");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(SP_DEVICE_LIST_NAME, "");
                    editor.apply();
                }
                int curCount = loadCount.incrementAndGet();
                if (listener != null && curCount == 2) {
                    listener.onLoadCacheFromFileSuccess();
                    loadCount.set(0);
                }
            }
        }, false);
    }

    public void removeRouterInfo(RouterInfo routerInfo) {
        String key = Utils.convertRouterInfoToKey(routerInfo);
        // Writes back only when an entry under that key existed.
        RouterInfo removeData = routerInfoMap.remove(key);
        if (removeData != null) {
            saveRouterCacheToFile();
        }
    }

    private void saveDeviceCacheToFile() {
        ALog.i(TAG, "将缓存中的设备数据保存到文件中");

        SharedPreferences sp = getSp();
        SharedPreferences.Editor editor = sp.edit();
        // Unlike saveRouterCacheToFile, this leaves the timestamp alone, so device changes by
        // themselves do not extend the 30-day window.
        editor.putString(SP_DEVICE_LIST_NAME, JSON.toJSONString(deviceList));
        editor.apply();
    }

    private void saveRouterCacheToFile() {
        ALog.i(TAG, "将缓存中的路由数据保存到文件中");

        SharedPreferences sp = getSp();
        SharedPreferences.Editor editor = sp.edit();
        // Serializes the whole map each time; apply persists in the background without blocking
        // the caller.
        editor.putString(SP_ROUTER_CACHE_NAME, JSON.toJSONString(routerInfoMap));
        // the 30 days of init count from the last save of the routes
        editor.putLong(SP_ROUTER_CACHE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Implemented by the owner to learn when both loads from readCacheFromFile have finished,
     * including when parsing failed.
     */
    public interface ICacheManagerListener {
        void onLoadCacheFromFileSuccess();
    }
}
