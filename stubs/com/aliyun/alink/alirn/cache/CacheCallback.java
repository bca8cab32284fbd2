// Stand-in for the React Native container SDK's plugin cache callback.
package com.aliyun.alink.alirn.cache;

public interface CacheCallback {
    /** path is the cached file, or null when the plugin could not be had. */
    void onFileReady(String path);
}
