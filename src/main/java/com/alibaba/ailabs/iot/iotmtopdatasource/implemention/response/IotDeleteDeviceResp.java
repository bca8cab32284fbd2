/*
 * Extends BaseOutDo to hold a response payload of type IotDeleteDeviceRespData, which is stored
 * through setData and read back through getData.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeleteDeviceRespData;

import mtopsdk.mtop.domain.BaseOutDo;

public class IotDeleteDeviceResp extends BaseOutDo {

    private IotDeleteDeviceRespData data;

    /**
     * Narrows the return type so callers need no cast; returns null until setData runs.
     */
    @Override
    public IotDeleteDeviceRespData getData() {
        return data;
    }

    public void setData(IotDeleteDeviceRespData data) {
        this.data = data;
    }


}
