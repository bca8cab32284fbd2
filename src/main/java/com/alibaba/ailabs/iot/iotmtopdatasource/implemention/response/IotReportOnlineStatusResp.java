/*
 * Extends BaseOutDo to hold the online-status response payload, reusing the
 * IotReportDevicesStatusRespData type that the devices-status response also uses.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportDevicesStatusRespData;

import mtopsdk.mtop.domain.BaseOutDo;

public class IotReportOnlineStatusResp extends BaseOutDo {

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
