package com.aliyun.iot.ilop.page.device.bean.response;

import com.aliyun.iot.ilop.page.device.module.base.PresenterResponse;

/**
 * 设备控制返回类
 */
public class TurnOnDeviceResponse extends PresenterResponse {
}
