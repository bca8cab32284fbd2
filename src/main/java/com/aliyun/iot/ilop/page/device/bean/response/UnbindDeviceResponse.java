/*
 * Unbind response type that adds no members to PresenterResponse.
 */
package com.aliyun.iot.ilop.page.device.bean.response;

import com.aliyun.iot.ilop.page.device.module.base.PresenterResponse;

public class UnbindDeviceResponse extends PresenterResponse {
}
