package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportOtaProgressRespData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Extends BaseOutDo to hold an IotReportOtaProgressRespData payload in a field named model, which
 * getData and setData read and write.
 */
public class IotReportOtaProgressResp extends BaseOutDo {

    private IotReportOtaProgressRespData model;

    /**
     * Returns the model field and narrows the return type, so callers need no cast; it is null
     * until setData runs.
     */
    @Override
    public IotReportOtaProgressRespData getData() {
        return model;
    }

    public void setData(IotReportOtaProgressRespData model) {
        this.model = model;
    }

}
