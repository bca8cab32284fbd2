package com.aliyun.iot.ilop.page.device.bean.response;

import com.aliyun.iot.ilop.page.device.module.base.PresenterResponse;

/**
 * 修改设备名称返回类
 */
public class RenameDeviceResponse extends PresenterResponse {
}
