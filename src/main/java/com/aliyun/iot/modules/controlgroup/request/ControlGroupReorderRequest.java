/*
 * Describes a request that moves one control group in a home to a new position, given as
 * targetOrder. It targets the reorder path with version 1.0.0, which the initializer assigns.
 */
package com.aliyun.iot.modules.controlgroup.request;

public class ControlGroupReorderRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_REORDER = "/living/home/controlgroup/reorder";
    public static final String HOME_CONTROLGROUP_REORDER_VSERION = "1.0.0";
    public String controlGroupId;
    /**
     * This is a primitive int, so it reads 0 when setTargetOrder is never called. An unset order
     * cannot be told apart from an explicit 0.
     */
    public int targetOrder;
    public String homeId;
    {
        API_PATH = HOME_CONTROLGROUP_REORDER;
        API_VERSION = HOME_CONTROLGROUP_REORDER_VSERION;
    }

    public String getControlGroupId() {
        return controlGroupId;
    }

    public String getHomeId() {
        return homeId;
    }

    public int getTargetOrder() {
        return targetOrder;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setTargetOrder(int targetOrder) {
        this.targetOrder = targetOrder;
    }
}
