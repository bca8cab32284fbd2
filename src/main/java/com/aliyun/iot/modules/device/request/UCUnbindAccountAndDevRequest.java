/*
 * Request for the unbind-account-and-device path, version 1.0.9; delShareDevice sets only the
 * iotId and sends it.
 */
package com.aliyun.iot.modules.device.request;

public class UCUnbindAccountAndDevRequest extends DeviceBaseRequest {

    public final static String UC_UNBIND_ACCOUNT_AND_DEV = "/uc/unbindAccountAndDev";
    public final static String UC_UNBIND_ACCOUNT_AND_DEV_VERSION = "1.0.9";
    public UCUnbindAccountAndDevRequest() {
        super();
        API_PATH = UC_UNBIND_ACCOUNT_AND_DEV;
        API_VERSION = UC_UNBIND_ACCOUNT_AND_DEV_VERSION;
    }

    public String iotId;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
}
