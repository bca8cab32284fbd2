/*
 * Turn-on request keyed by iotId; its constructor sets TurnOnDeviceResponse as the expected
 * response type.
 */
package com.aliyun.iot.ilop.page.device.bean.request;

import com.aliyun.iot.ilop.page.device.bean.response.TurnOnDeviceResponse;

// 开关设备
public class TurnOnDeviceRequest extends IotIdPresenterRequest {

    public TurnOnDeviceRequest() {
        responseClass = TurnOnDeviceResponse.class;
    }

}
