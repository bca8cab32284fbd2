/*
 * Extends BaseOutDo to hold a response payload of type IotDeviceControlRespData, which is stored
 * through setData and read back through getData.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeviceControlRespData;

import mtopsdk.mtop.domain.BaseOutDo;

public class IotDeviceControlResp extends BaseOutDo {

    private IotDeviceControlRespData data;

    /**
     * Narrows the return type so callers need no cast; returns null until setData runs.
     */
    @Override
    public IotDeviceControlRespData getData() {
        return data;
    }

    public void setData(IotDeviceControlRespData data) {
        this.data = data;
    }


}
