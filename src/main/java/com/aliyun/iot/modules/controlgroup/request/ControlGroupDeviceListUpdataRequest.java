/*
 * Carries a control group id, a home id and a list of device iot ids. These are sent to the
 * group's device full-update path, version 1.0.0, which the initializer assigns.
 */
package com.aliyun.iot.modules.controlgroup.request;

import java.util.List;

/**
 *
 * 控件组下设备列表更新
 *
 */
public class ControlGroupDeviceListUpdataRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_DEVICE_FULL_UPDATE = "/living/home/controlgroup/device/full/update";
    public static final String HOME_CONTROLGROUP_DEVICE_FULL_UPDATE_VERSION = "1.0.0";
    public String controlGroupId;
    /**
     * The setter stores the caller's list reference without copying it. Later changes to that list
     * therefore show in this request, and the getter hands back the same object.
     */
    public List<String> iotIdList;
    public String homeId;
    {
        // Overwrites the base class's empty path and version once the superclass is constructed.
        API_PATH = HOME_CONTROLGROUP_DEVICE_FULL_UPDATE;
        API_VERSION = HOME_CONTROLGROUP_DEVICE_FULL_UPDATE_VERSION;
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
