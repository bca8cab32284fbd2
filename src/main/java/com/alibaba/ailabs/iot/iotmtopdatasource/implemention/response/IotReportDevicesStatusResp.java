/*
 * Extends BaseOutDo to hold a response payload of type IotReportDevicesStatusRespData, which is
 * stored through setData and read back through getData.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportDevicesStatusRespData;

import mtopsdk.mtop.domain.BaseOutDo;

public class IotReportDevicesStatusResp extends BaseOutDo {

    private IotReportDevicesStatusRespData data;

    /**
     * Narrows the return type so callers need no cast; returns null until setData runs.
     */
    @Override
    public IotReportDevicesStatusRespData getData() {
        return data;
    }

    public void setData(IotReportDevicesStatusRespData data) {
        this.data = data;
    }


}
