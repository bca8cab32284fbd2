/*
 * Reply object of a cloud call whose data is one string; getData overrides the base class's
 * accessor to return that field.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply whose data is the cloud's plain text answer.
 */
public class BLEControlResultResp extends BaseOutDo {
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
