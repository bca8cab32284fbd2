/*
 * Log tag, default flow and job names, and the default flow timeout in milliseconds.
 */
package com.alibaba.android.initscheduler;

public interface INITConstants {
    String LOG_MODULE = "INIT_SCHEDULER";
    String DEFAULT_FLOW_NAME = "Main Flow";
    String DEFAULT_JOB_NAME = "Job";

    int DEFAULT_TIMEOUT = 5000;
    String PROXY_INIT_SCHEDULER = "proxy_init_scheduler";
}
