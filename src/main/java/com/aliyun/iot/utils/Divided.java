package com.aliyun.iot.utils;

/**
 * 分区接口
 */

public interface Divided {
}
