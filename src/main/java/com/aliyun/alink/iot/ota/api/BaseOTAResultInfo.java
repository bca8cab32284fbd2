package com.aliyun.alink.iot.ota.api;

/**
 * ota结果信息
 */
public class BaseOTAResultInfo {
}
