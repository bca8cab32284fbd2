/*
 * Shared status codes, the log tag prefix, service paths paired with their version strings, and
 * error codes used by the OTA module.
 */
package com.aliyun.alink.iot.ota.constants;

public class OTAConstants {


    // 所有的OTA的准备阶段 0
    public static final int OTA_STATUS_PRE_LOAD = 0;
    // 所有OTA正在升级阶段 1
    public static final int OTA_STATUS_LOADING = 1;
    // 所有OTA升级失败阶段 2
    public static final int OTA_STATUS_ERROR = 2;
    /**
     * Status 3 has its own value, separate from the error status 2.
     */
    public static final int OTA_STATUS_FAILURE = 3;
    // 所有OTA升级完成阶段 4
    public static final int OTA_STATUS_DONE = 4;
    // 所有OTA成功更新阶段 5
    public static final int OTA_STATUS_BUL_SUCCESS = 5;
    // 所有OTA更新过程中的失败阶段 6
    public static final int OTA_STATUS_BUL_FAILURE = 6;
    // 所有OTA更新过程中的loading阶段 7
    public static final int OTA_STATUS_BUL_LOADING = 7;

    /**
     * Same value as the private tag prefix used in ALog.
     */
    public static final String OTA_LOG_TAG_PREFIX = "ota-";

    /**
     * Each request path constant has a matching _VERSION constant holding the version sent with
     * it.
     */
    public static final String ME_OTA_WIFI_START = "/living/ota/confirm";
    public static final String ME_OTA_WIFI_START_VERSION = "1.0.0";

    public static final String ME_OTA_PROGRESS = "/living/ota/progress/get";
    public static final String ME_OTA_PROGRESS_VERSION = "1.0.0";
    // deprecated
    public static final String ME_OTA_PROGRESS_VERSION_DEPRECATED = "1.0.2";
    public static final String ME_OTA_PROGRESS_DEPRECATED = "/thing/ota/info/progress/getByUser";

    public static final String ME_OTA_FIRMWARE_FILE_GET = "/living/ota/firmware/file/get";
    public static final String ME_OTA_FIRMWARE_FILE_GET_VERSION = "1.0.0";

    public static final String ME_OTA_PRODUCT_INFO = "/living/thing/productinfo/get";
    public static final String ME_OTA_PRODUCT_INFO_VERSION = "1.0.0";

    /**
     * Error codes run in sequence from 1025 to 1029, one per failure kind.
     */
    public static final int OTA_ERROR_CODE_PARAMS_ERROR = 1025;
    public static final int OTA_ERROR_CODE_START_UPGRADE_FAILED = 1026;
    public static final int OTA_ERROR_CODE_BIZ_FAIL = 1027;
    public static final int OTA_ERROR_CODE_DEVICE_ERROR = 1028;
    public static final int OTA_ERROR_CODE_INTERNAL_EXCEPTION = 1029;


}
