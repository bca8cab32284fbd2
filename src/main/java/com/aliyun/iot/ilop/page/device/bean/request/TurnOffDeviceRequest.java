/*
 * Turn-off request keyed by iotId; its constructor sets TurnOffDeviceResponse as the expected
 * response type.
 */
package com.aliyun.iot.ilop.page.device.bean.request;

import com.aliyun.iot.ilop.page.device.bean.response.TurnOffDeviceResponse;

// 开关设备
public class TurnOffDeviceRequest extends IotIdPresenterRequest {

    public TurnOffDeviceRequest() {
        responseClass = TurnOffDeviceResponse.class;
    }

}
