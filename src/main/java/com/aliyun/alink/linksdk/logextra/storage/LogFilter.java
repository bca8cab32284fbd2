/*
 * Decides for each text log whether DiskCacheDispatcher drops it: true means drop.
 */
package com.aliyun.alink.linksdk.logextra.storage;

public interface LogFilter {
    boolean doFilter(int level, String logType, String logData);
}
