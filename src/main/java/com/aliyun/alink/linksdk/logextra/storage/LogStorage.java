/*
 * Buffers formatted log lines in a MemoryCache and spills them to a DiskCache when the next line
 * would not fit. All work on both caches runs on AsyncTask.SERIAL_EXECUTOR. As a result, appends
 * and flushes run one at a time in submission order, and a flush sees every line appended before
 * it was called.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.aliyun.alink.linksdk.logextra.bean.LogSlotBean;
import com.aliyun.alink.linksdk.logextra.encrypt.IStaticDataEncrypt;

public class LogStorage {
    private MemoryCache mMemoryCahce;
    private DiskCache mDiskCache;

    public LogStorage(Context context, int memCacheSize, int diskCacheSize, int fileAmount,
                      IStaticDataEncrypt iStaticDataEncrypt, String prefix) {
        mMemoryCahce = new MemoryCache(memCacheSize);
        mDiskCache = new DiskCache(context, diskCacheSize, fileAmount, iStaticDataEncrypt, prefix);
    }

    public void appendLog(int level, String logType, String logData) {
        // The bean is built on the caller's thread, so the values are captured at call time;
        // formatting with toString happens later on the executor.
        final LogSlotBean logSlotBean = new LogSlotBean(level, logType, logData);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String logStrWithFormat = logSlotBean.toString();
                // The existing content goes to disk first, and the new line then starts the fresh
                // cache.
                if (mMemoryCahce.isMemoryFull(logStrWithFormat.length())) {
                    mDiskCache.write(mMemoryCahce.getCachedString());
                    mMemoryCahce.clear();
                }
                mMemoryCahce.add(logStrWithFormat);
            }
        });
    }

    /**
     * 获取文件列表
     */
    public void flushAndGetFileList(final ILogExtraListener callback) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //写入缓存
                mDiskCache.write(mMemoryCahce.getCachedString());
                // Clearing right after the write keeps the same lines from reaching disk a second
                // time on a later flush or spill.
                mMemoryCahce.clear();
                //获取缓存文件
                mDiskCache.getFileList(callback);
            }
        });
    }
}
