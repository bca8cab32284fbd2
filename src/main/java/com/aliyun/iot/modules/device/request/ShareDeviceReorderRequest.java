/*
 * Request for the shared-device reorder path, version 1.0.0, moving one device identified by iotId
 * to the given position; shareDeviceReorder sets both fields.
 */
package com.aliyun.iot.modules.device.request;

public class ShareDeviceReorderRequest extends DeviceBaseRequest {

    public final static String LIVING_USER_DEVICE_SHARED_REORDER = "/living/user/device/shared/reorder";
    public final static String LIVING_USER_DEVICE_SHARED_REORDER_VERSION = "1.0.0";

    public ShareDeviceReorderRequest() {
        super();
        API_PATH = LIVING_USER_DEVICE_SHARED_REORDER;
        API_VERSION = LIVING_USER_DEVICE_SHARED_REORDER_VERSION;
    }

    public String iotId;
    /**
     * Passed through from shareDeviceReorder with no range check; an unset request holds 0.
     */
    public int targetOrder;

    public String getIotId() {
        return iotId;
    }

    public int getTargetOrder() {
        return targetOrder;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setTargetOrder(int targetOrder) {
        this.targetOrder = targetOrder;
    }
}
