/*
 * Keeps NewDataReponse objects in local storage under their dataStoreKey, handing serialization
 * and persistence to DataStoreUtil with the application context from AApplication.
 */
package com.aliyun.iot.datamanager;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * 数据的持久化存储
 *
 */
public class DataStore {

    private static final String TAG = "DataStore";

    public static void put(NewDataReponse device) {
        if (device != null) {
            if (device != null && !TextUtils.isEmpty(device.getDataStoreKey())) {
                DataStoreUtil.putObject(AApplication.getInstance(), device.getDataStoreKey(), device);
            }
        }
    }

    /**
     * Returns null when nothing is stored under the key or it cannot be read back.
     */
    public static <T extends NewDataReponse> T getNew(String key) {
        T t = DataStoreUtil.getObject(AApplication.getInstance(), key);
        return t;
    }

    public static void clear() {
        DataStoreUtil.clear(AApplication.getInstance());
    }

}
