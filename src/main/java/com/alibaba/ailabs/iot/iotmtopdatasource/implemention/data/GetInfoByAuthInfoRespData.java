/*
 * A response bean with one model field and its plain getter and setter; anything more it carries
 * comes from BaseDataBean.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The device information the cloud keeps for an auth info, as JSON text.
 */
public class GetInfoByAuthInfoRespData extends BaseDataBean implements IMTOPDataObject {
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
