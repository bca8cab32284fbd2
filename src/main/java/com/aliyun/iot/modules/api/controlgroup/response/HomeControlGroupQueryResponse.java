/*
 * Only the group list is kept: fastjson maps the answer's "data" array onto controlGroupModels
 * through the alternate name, and total and the other page keys are dropped.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.modules.api.model.ControlGroupModel;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the control groups of a home.
 */
public class HomeControlGroupQueryResponse extends NewDataReponse implements Serializable {
    @JSONField(alternateNames = {"data"})
    public List<ControlGroupModel> controlGroupModels;

    public List<ControlGroupModel> getControlGroupModels() {
        return controlGroupModels;
    }
}
