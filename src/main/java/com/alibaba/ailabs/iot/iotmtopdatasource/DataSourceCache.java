/*
 * Process-wide string-keyed cache holding at most 500 entries, dropping the least recently used
 * first, reached through a holder-class singleton; writes and clears lock on the instance.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource;

import android.text.TextUtils;
import android.util.LruCache;

public class DataSourceCache {
    public LruCache<String, Object> dataSourceChache = new LruCache<>(500);

    private DataSourceCache() {
    }

    public void updateCache(String key, Object value) {
        // Null or empty keys and null values are silently ignored, so a rejected write leaves any
        // earlier value for that key in place.
        if (!TextUtils.isEmpty(key) && value != null) {
            synchronized (this){
                dataSourceChache.put(key, value);
            }

        }
    }

    public Object getCacheValue(String key) {
        return TextUtils.isEmpty(key) ? null : dataSourceChache.get(key);
    }

    public void clearCache() {
        synchronized (this){
            dataSourceChache.evictAll();
        }

    }

    public static DataSourceCache getInstance() {
        return DataSourceCache.SINGLETON.INSTANCE;
    }

    public static class SINGLETON {
        public static final DataSourceCache INSTANCE = new DataSourceCache();
    }
}
