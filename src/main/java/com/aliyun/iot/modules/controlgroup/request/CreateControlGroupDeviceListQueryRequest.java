/*
 * Extends the user device query request with only a boundControlGroup flag. It assigns no path or
 * version of its own, so whatever the parent class sets stays in effect.
 */
package com.aliyun.iot.modules.controlgroup.request;

import com.aliyun.iot.modules.device.request.UserDeviceQueryRequest;

public class CreateControlGroupDeviceListQueryRequest extends UserDeviceQueryRequest {
    /**
     * This is a primitive boolean, so it is false unless setBoundControlGroup(true) is called.
     */
    public boolean boundControlGroup;
    public CreateControlGroupDeviceListQueryRequest() {
    }

    public boolean isBoundControlGroup() {
        return boundControlGroup;
    }

    public void setBoundControlGroup(boolean boundControlGroup) {
        this.boundControlGroup = boundControlGroup;
    }
}
