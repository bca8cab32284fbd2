/*
 * Shared constants for the log module: log tags, a per-thread timestamp formatter, cache file and
 * directory names, and limits on cache size and file count.
 */
package com.aliyun.alink.linksdk.logextra.utils;

import java.text.SimpleDateFormat;

public class ConstUtils {
    public static final String TAG = "[logextra]";
    /**
     * SimpleDateFormat is not thread-safe, so each thread builds its own instance on first use.
     * The pattern gives month-day and time to milliseconds, with no year.
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        }
    };
    public static final String EXTERNAL_LOG_TAGE = "ExternalLog";

    public static final String LOG_DIR = "logdir";                     // 日志的缓存文件夹名
    public static final String LOG_FILE_PRE = "logfile_";              // 日志的缓存文件名前缀
    public static final String EXTERNAL_LOG_FILE_PRE = "extlogfile_";  // 外部的缓存文件名前缀

    /**
     * Works out to 75776.
     */
    public static final int DEFAULT_MEMORY_CACHE_SIZE = 1024 * 74;     // 最大的内存缓存上限
    /**
     * Works out to 102400.
     */
    public static final int DEFAULT_DISK_CACHE_SIZE = 100 * 1024;      // 最大的磁盘缓存上限
    public static final int MAX_DISK_FILE_COUNT = 20;                  // 最大磁盘缓存文件数量
    public static final int MAX_EXTERNAL_DISK_FILE_COUNT = 14;         // 最大外部日志缓存文件数量
}
