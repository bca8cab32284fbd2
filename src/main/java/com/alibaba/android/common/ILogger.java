/*
 * Four levels of tagged logging, plus an error variant that also takes the exception.
 */
package com.alibaba.android.common;

/**
 * The logger service that a ServiceProxy hands out as "common_logger".
 */
public interface ILogger {
    void logd(String tag, String msg);

    void logi(String tag, String msg);

    void logw(String tag, String msg);

    void loge(String tag, String msg);

    void loge(String tag, String msg, Exception e);
}
