/*
 * Accumulates log lines in a StringBuilder, each followed by the platform line separator, and
 * exposes the text as a String or as UTF-8 bytes. Callers check isMemoryFull before add and clear
 * after draining. The class itself never writes anything out.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;

/**
 * 内存缓存 策略：
 * 1.超过限定大小则触发写入文件
 */
public class MemoryCache {
    private static final String TAG = "[logextra]MemoryCache";
    public StringBuilder mStringBuilder;
    public int mMaxCacheSize;

    public MemoryCache() {
        this(75 * 1024);
    }

    public MemoryCache(int maxCacheSize) {
        mStringBuilder = new StringBuilder(maxCacheSize);
        mMaxCacheSize = maxCacheSize;
    }

    public void add(String data) {
        // Null or empty strings are skipped, so they add no blank lines.
        if (TextUtils.isEmpty(data)) {
            ALog.d(TAG, "add data empty");
            return;
        }

        mStringBuilder.append(data).append(System.lineSeparator());
    }

    /**
     * 是否超出内存大小
     */
    public boolean isMemoryFull(int newDataLize) {
        // Measured against the builder's current capacity, which starts at mMaxCacheSize. With
        // capacity 76800 and 76000 chars held, a 900-char line gives 76900 > 76800, so the cache
        // counts as full.
        return ((mStringBuilder.length() + newDataLize) > mStringBuilder.capacity());
    }

    /**
     * 获取已经缓存的数据大小
     */
    public int getCachedSize() {
        return mStringBuilder.length();
    }

    public byte[] getCachedBuffer() {
        try {
            return mStringBuilder.toString().getBytes("utf-8");
        } catch (Exception e) {
            ALog.e(TAG, "getCachedBuffer e:" + e.toString());
        }
        return null;
    }

    public String getCachedString() {
        return mStringBuilder.toString();
    }

    public void clear() {
        // A new builder resets the capacity to mMaxCacheSize, so isMemoryFull again measures
        // against the configured size.
        mStringBuilder = new StringBuilder(mMaxCacheSize);
    }

}
