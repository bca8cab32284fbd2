/*
 * Request for the "uc/unbindByManager" path, version 1.0.3, carrying a list of device iotIds and
 * the identity id of the account whose binding is to be removed.
 */
package com.aliyun.iot.modules.device.request;

import java.util.List;

public class DeviceOwnedUnBindShareRequest extends DeviceBaseRequest {

    public final static String UC_UNBIND_BY_MANAGER = "uc/unbindByManager";
    public final static String UC_UNBIND_BY_MANAGER_VERSION = "1.0.3";
    /**
     * Held by reference; the setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    public List<String> iotIdList;
    public String targetIdentityId;

    public DeviceOwnedUnBindShareRequest() {
        super();
        API_PATH = UC_UNBIND_BY_MANAGER;
        API_VERSION = UC_UNBIND_BY_MANAGER_VERSION;
    }

    public List<String> getIotIdList() {
        return iotIdList;
    }

    public String getTargetIdentityId() {
        return targetIdentityId;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }

    public void setTargetIdentityId(String targetIdentityId) {
        this.targetIdentityId = targetIdentityId;
    }
}
