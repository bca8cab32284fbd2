/*
 * Thin static facade over one shared logger whose tag prefix is "LE-", so every caller logs
 * through the same instance at debug, error, info or warn level.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.log;

import com.aliyun.alink.linksdk.tools.log.HLoggerFactory;
import com.aliyun.alink.linksdk.tools.log.ILogger;

/**
 * 日志工具
 */
public class BleLog {
    /**
     * Public and not final, so assigning a different ILogger here redirects every later call of
     * the four methods below.
     */
    public static ILogger logger = new HLoggerFactory().getInstance("LE-");

    public static void debug(String tag, String log) {
        logger.d(tag, log);
    }

    public static void error(String tag, String log) {
        logger.e(tag, log);
    }

    public static void info(String tag,String log) {
        logger.i(tag, log);
    }

    public static void warn(String tag,String log) {
        logger.w(tag, log);
    }
}
