/*
 * Describes a request sent before changing a control group's device membership. It carries the
 * group id, the home id and the list of device iot ids, and targets the mesh preupdate path with
 * version 1.0.0.
 */
package com.aliyun.iot.modules.controlgroup.request;

import java.util.List;

/**
 *
 * 控件组 mesh 预更新
 */
public class PreUpdateControlGroupRequest extends ControlGroupBaseRequest {
    /**
     * CreateControlGroupRequest declares static constants with these same names but different
     * values. Each class reads only its own, so neither class affects the other.
     */
    public static final String HOME_CONTROLGROUP_CREATE = "/living/home/controlgroup/mesh/preupdate";
    public static final String HOME_CONTROLGROUP_CREATE_VERSION = "1.0.0";


    public String controlGroupId;

    public String homeId;

    /**
     * The setter keeps the caller's list reference without copying it, so later edits to that list
     * show up here.
     */
    public List<String> iotIdList;
    {
        API_PATH = HOME_CONTROLGROUP_CREATE;
        API_VERSION = HOME_CONTROLGROUP_CREATE_VERSION;
    }

    public String getControlGroupId() {
        return controlGroupId;
    }

    public String getHomeId() {
        return homeId;
    }

    public List<String> getIotIdList() {
        return iotIdList;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }
}
