/*
 * Extends BaseOutDo to hold a response payload of type GetInfoByAuthInfoRespData, which is stored
 * through setData and read back through getData.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.GetInfoByAuthInfoRespData;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetInfoByAuthInfoResp extends BaseOutDo {

    private GetInfoByAuthInfoRespData data;

    /**
     * Narrows the return type so callers need no cast; returns null until setData runs.
     */
    @Override
    public GetInfoByAuthInfoRespData getData() {
        return data;
    }

    public void setData(GetInfoByAuthInfoRespData data) {
        this.data = data;
    }


}
