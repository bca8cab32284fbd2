/*
 * Describes a request that gives a control group a new name, scoped by a home id. It targets the
 * update path with version 1.0.0.
 */
package com.aliyun.iot.modules.controlgroup.request;

/**
 *
 * 更新控件组名称
 *
 */
public class ControlGroupRenameRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_UPDATE = "/living/home/controlgroup/update";
    public static final String HOME_CONTROLGROUP_UPDATE_VSERION = "1.0.0";
    public String controlGroupId;
    public String homeId;
    /**
     * This is the new name for the group. It is null until setName is called.
     */
    public String name;
    {
        // Runs for each instance after the base class sets its empty strings, so every rename
        // request starts with this path and version.
        API_PATH = HOME_CONTROLGROUP_UPDATE;
        API_VERSION = HOME_CONTROLGROUP_UPDATE_VSERION;
    }

    public String getControlGroupId() {
        return controlGroupId;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
