/*
 * Registers the Wi-Fi OTA executor with the strategy registry: init looks up the executor class by
 * its fully qualified name and hands it to OTAStrategyPlugin under DeviceOTAType.WIFI_OTA.
 */
package com.aliyun.alink.iot.ota.config;

import android.content.Context;
import android.util.Log;

import com.aliyun.alink.iot.ota.api.DeviceOTAType;
import com.aliyun.alink.iot.ota.plugin.OTAStrategyPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 初始化
 *
 */
public class OTAInitializer {

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Description: 初始化
     *
     */
    public static void init(Context context) {
        Log.d("OTACenter", "init() called with: appContext = [" + context + "]");
        // Every call after the first returns here, so init registers nothing more.
        if (initialized.get()) {
            return;
        }
        initialized.set(true);

        Class wifiOTAExecutor = loadClass("com.aliyun.alink.iot.ota.wifi.WifiOTAExecutor");
        // 注册WIFI OTA执行策略
        OTAStrategyPlugin.getInstance().registerStrategy(DeviceOTAType.WIFI_OTA, wifiOTAExecutor);
    }

    /**
     * Resolves the class with Class.forName, which also initializes it, and prints any failure and
     * returns null.
     */
    public static Class<?> loadClass(String name) {
        Class<?> cls = null;
        try {
            cls = Class.forName(name);
            return cls;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
