// Stand-in for the React Native container SDK's holder of the plugin cache.
package com.aliyun.alink.alirn.cache;

public class CacheHolder {
    private final Cache cache;

    public CacheHolder(Cache cache) {
        this.cache = cache;
    }

    public Cache getCache() {
        return cache;
    }
}
