/*
 * Supplies two IBHAMonitorHandler instances, one for resource-cache and one for prefetch-data
 * monitoring.
 */
package com.aliyun.sdk.lighter.protocol;

public interface IBHAMonitor {

    IBHAMonitorHandler getResCacheMonitor();
    IBHAMonitorHandler getPrefetchDataMonitor();
}
