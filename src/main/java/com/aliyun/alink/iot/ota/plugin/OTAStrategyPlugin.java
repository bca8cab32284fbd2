/*
 * Process-wide registry that maps each DeviceOTAType to an IOTAExecutor implementation class, plus
 * a factory that builds executors from it. registerStrategy stores a class only for a type not yet
 * present, so the first registration for a type wins. createStrategy2 looks the class up and calls
 * its public constructor taking one Context; a missing type, a null class or any reflection
 * failure is logged and gives a null result. The single instance lives in a holder class and the
 * map is a ConcurrentHashMap.
 */
package com.aliyun.alink.iot.ota.plugin;

import android.content.Context;

import com.aliyun.alink.iot.ota.api.DeviceOTAType;
import com.aliyun.alink.iot.ota.listener.IOTAExecutor;
import com.aliyun.alink.iot.ota.log.ALog;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class OTAStrategyPlugin {

    /**
     * Holds classes rather than instances, so each createStrategy2 call builds a new executor.
     */
    private ConcurrentHashMap<DeviceOTAType, Class<? extends IOTAExecutor>> strategies = null;

    private OTAStrategyPlugin() {
        strategies = new ConcurrentHashMap<>();
    }

    /**
     * Holder pattern: the instance is created when this nested class is first used, through
     * getInstance.
     */
    public static class InstanceHolder {
        private static final OTAStrategyPlugin instance = new OTAStrategyPlugin();

        public static OTAStrategyPlugin getInstance() {
            return instance;
        }
    }

    public static OTAStrategyPlugin getInstance() {
        return InstanceHolder.getInstance();
    }

    public void registerStrategy(DeviceOTAType otaType, Class<? extends IOTAExecutor> strategyClassType) {
        ALog.d("OTAImplPlugin", "registerOTAStrategy() called with: otaType = [" + otaType + "], strategyClassType = [" + strategyClassType + "]");
        // A null type or class is rejected with IllegalArgumentException and never stored.
        if (otaType == null) {
            ALog.w("OTAImplPlugin", "registerProvisionStrategy fail, otaType=null");
            throw new IllegalArgumentException("linkType empty.");
        }
        if (strategyClassType == null) {
            ALog.w("OTAImplPlugin", "registerProvisionStrategy fail, otaType=" + otaType);
            throw new IllegalArgumentException("strategy class type empty.");
        }
        // A repeated registration for the same type is ignored without error; registering WIFI_OTA
        // twice keeps the first class.
        if (!strategies.containsKey(otaType)) {
            strategies.put(otaType, strategyClassType);
            return;
        }
    }

    /**
     * Description: 根据OTA类型【WIFI OTA】 创建对应的执行策略
     *
     */
    public IOTAExecutor createStrategy2(Context context, DeviceOTAType otaType) {
        ALog.d("OTAImplPlugin", "createStrategy() called with: context = [" + context + "], otaType = [" + otaType + "]");
        // A null type throws before any lookup, unlike an unregistered type, which yields null.
        if (otaType == null) {
            throw new IllegalArgumentException("linkType empty.");
        }
        IOTAExecutor otaExecutor = null;
        if (strategies.containsKey(otaType)) {
            Class<? extends IOTAExecutor> classType = strategies.get(otaType);
            if (classType != null) {
                try {
                    // getConstructor finds only a public constructor with exactly one Context
                    // parameter; the context is passed on unchecked.
                    otaExecutor = classType.getConstructor(
                            new Class[] { Context.class })
                                           .newInstance(
                                                   context);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    ALog.w("OTAImplPlugin", "createStrategy NoSuchMethodException=" + e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    ALog.w("OTAImplPlugin", "createStrategy IllegalAccessException=" + e);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    ALog.w("OTAImplPlugin", "createStrategy InstantiationException=" + e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    ALog.w("OTAImplPlugin", "createStrategy InvocationTargetException=" + e);
                } catch (Throwable e) {
                    e.printStackTrace();
                    ALog.w("OTAImplPlugin", "createStrategy exception=" + e);
                }
                if (otaExecutor != null) {
                    return otaExecutor;
                }
            } else {
                ALog.w("OTAImplPlugin", "strategyHashMap classType=null, otaType=" + otaType);
            }

        } else {
            // The type was never registered, so there is no class to build.
            ALog.w("OTAImplPlugin", "provision strategy not exist.");
        }
        return null;
    }

}
