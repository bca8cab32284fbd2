/*
 * Routes logs into on-device caches through one shared instance. Text logs pass the optional
 * LogFilter and then go to a LogStorage that exists only after init; before init they are dropped.
 * Byte logs of type "ExternalLog" go to a separate BytesLogStorage made on first use, with file
 * prefix "extlogfile_", 14 files and no encryption; other byte log types are ignored. The two
 * flush methods push one store's memory cache to disk and hand its file list to the listener.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import android.content.Context;

import com.aliyun.alink.linksdk.logextra.encrypt.IStaticDataEncrypt;
import com.aliyun.alink.linksdk.tools.ALog;

import java.util.concurrent.atomic.AtomicBoolean;

public class DiskCacheDispatcher extends LogDispatcherGroup {
    private static final String TAG = "[logextra]DiskCacheDispatcher";
    private LogStorage mLogStorage = null;
    private BytesLogStorage mExternalLogStorage = null;
    private LogFilter mLogFilter = null;
    private Context appContext = null;

    /**
     * Flipped once by compareAndSet, so the external store is built at most once even when several
     * threads log at the same time.
     */
    private AtomicBoolean hasInitExternalLogStorage = new AtomicBoolean(false);
    //+++ single instance

    public static class InstanceHolder {
        /**
         * The JVM runs this static initializer once, when getInstance first touches the holder
         * class, so the instance is created lazily without explicit locking.
         */
        private static DiskCacheDispatcher mInstance = new DiskCacheDispatcher();
    }

    private DiskCacheDispatcher() {

    }

    public static DiskCacheDispatcher getInstance() {
        return InstanceHolder.mInstance;
    }
    //--- single instance

    public void init(Context context, IStaticDataEncrypt iStaticDataEncrypt) {
        // Defaults: 75 * 1024 = 76800 characters of memory cache, a diskCacheSize of 100 * 1024 =
        // 102400, and 20 files.
        init(context, 75 * 1024, 100 * 1024, 20, iStaticDataEncrypt);
    }

    public void init(Context context, int memCacheSize, int diskCacheSize, int fileAmount, IStaticDataEncrypt iStaticDataEncrypt) {
        // appContext is also what the external store receives when it is first built, so init
        // should come before the first ExternalLog write.
        appContext = context;
        mLogStorage = new LogStorage(context, memCacheSize, diskCacheSize, fileAmount, iStaticDataEncrypt, null);
    }

    @Override
    public void log(int level, String logType, String logData) {
        if (mLogFilter != null) {
            // A filter that returns true drops the log before it reaches storage.
            if (mLogFilter.doFilter(level, logType, logData)) {
                ALog.d(TAG, "doFilter true skip this log");
                return;
            }
        }

        if (mLogStorage != null) {
            mLogStorage.appendLog(level, logType, logData);
        }
    }

    @Override
    public void log(int level, String logType, byte[] bytes) {
        if ("ExternalLog".equals(logType)) {
            synchronized (this) {
                if (hasInitExternalLogStorage.compareAndSet(false, true)) {
                    if (mExternalLogStorage == null) {
                        // Uses the appContext saved by init.
                        mExternalLogStorage = new BytesLogStorage(appContext, 75 * 1024,
                                100 * 1024, 14, null, "extlogfile_");
                    }
                }
            }
            // The lock makes a thread that loses the race wait until the winner has assigned the
            // field.
            mExternalLogStorage.appendLog(level, logType, bytes);
        }

    }



    public void setLogFilter(LogFilter logFilter) {
        mLogFilter = logFilter;
    }

    /**
     * 获取外围日志
     */
    public void flushAndGetExternalLogFileList(ILogExtraListener callback) {
        ALog.d(TAG, "flushAndGetExternalLogFileList() called with: callback = [" + callback + "]");
        // No external log has been written yet, so there is nothing to flush and a non-null
        // callback gets success with a null result.
        if (mExternalLogStorage == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // With a null callback nothing is flushed, and the memory cache keeps its content.
        if (callback == null) {
            ALog.e(TAG, "flushAndGetFileList callback empty");
            return;
        }
        if (mExternalLogStorage != null) {
            mExternalLogStorage.flushAndGetFileList(callback);
        } else {
            callback.onFail(null);
        }
    }

    /**
     * 获取SDK内部日志
     */
    public void flushAndGetFileList(ILogExtraListener callback) {
        ALog.d(TAG, "flushAndGetFileList() called with: callback = [" + callback + "]");
        // If init has not run, a non-null callback gets success with null and nothing else
        // happens.
        if (mLogStorage == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // With a null callback nothing is flushed, and the memory cache keeps its content.
        if (callback == null) {
            ALog.e(TAG, "flushAndGetFileList callback empty");
            return;
        }
        if (mLogStorage != null) {
            mLogStorage.flushAndGetFileList(callback);
        } else {
            callback.onFail(null);
        }
    }
}
