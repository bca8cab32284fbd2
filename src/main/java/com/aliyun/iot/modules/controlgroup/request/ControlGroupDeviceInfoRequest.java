/*
 * Builds a request to fetch one control group's information, identified by a control group id and
 * a home id. It targets the get path with version 1.0.1.
 */
package com.aliyun.iot.modules.controlgroup.request;

/**
 *
 * 获取控件组信息
 *
 */
public class ControlGroupDeviceInfoRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_DEVICE_FULL_UPDATE = "/living/home/controlgroup/get";
    public static final String HOME_CONTROLGROUP_DEVICE_FULL_UPDATE_VERSION = "1.0.1";
    public String controlGroupId;

    public String homeId;
    {
        // This instance initializer runs after the base class's field initializers, so these
        // values replace its empty defaults on every new instance.
        API_PATH = HOME_CONTROLGROUP_DEVICE_FULL_UPDATE;
        API_VERSION = HOME_CONTROLGROUP_DEVICE_FULL_UPDATE_VERSION;
    }

    public String getControlGroupId() {
        return controlGroupId;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}
