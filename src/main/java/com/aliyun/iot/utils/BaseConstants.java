/*
 * Shared message codes and IoT API client settings used by BadgeManager's reminding query.
 */
package com.aliyun.iot.utils;

public class BaseConstants {
    /**
     * 网络请求错误等提示语
     */
    public static final int MESSAGE_NETWORK_ERROR = 1;
    public static final int MESSAGE_RESPONSE_ERROR = 2;

    public static final int MESSAGE_RESPONSE_MESSAGE_COUNT_SUCCESS = 0x10001;
    public static final int MESSAGE_RESPONSE_MESSAGE_COUNT_FAILED = 0x20001;

    /**
     * http 请求参数
     */
    public static final String APICLIENT_IOTAUTH = "iotAuth";
    /**
     * Base API version set by BadgeManager's builder; the reminding query replaces it with 1.0.2.
     */
    public static final String APICLIENT_VERSION = "1.0.1";
    public static final String APICLIENT_PATH_QUERYSYSTEMREMINDINGSTATE = "/uc/system/reminding/get";
}
