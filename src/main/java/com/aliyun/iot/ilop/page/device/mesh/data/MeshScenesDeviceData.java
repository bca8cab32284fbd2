/*
 * Holds one selected device's id, alias and icon address for a scene task, as a serializable bean
 * whose getters return empty strings for null fields.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import java.io.Serializable;

public class MeshScenesDeviceData implements Serializable {


    /**
     * deviceid :
     * deviceAlias :
     * deviceIconUrl :
     */
    public String deviceid;
    public String deviceAlias;
    public String deviceIconUrl;

    public String getDeviceid() {
        // getNewList compares candidate ids with this value, so a device with no id is compared as
        // an empty string.
        return deviceid == null ? "" : deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDeviceAlias() {
        return deviceAlias == null ? "" : deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public String getDeviceIconUrl() {
        return deviceIconUrl == null ? "" : deviceIconUrl;
    }

    public void setDeviceIconUrl(String deviceIconUrl) {
        this.deviceIconUrl = deviceIconUrl;
    }
}
