/*
 * Request for the single-device rename path, version 1.0.2, built by deviceRename with one iotId
 * and the new nickname.
 */
package com.aliyun.iot.modules.device.request;

public class DeviceRenameRequest extends DeviceBaseRequest {
    public final static String DEVICE_RENICKNAME = "/uc/setDeviceNickName";
    public final static String DEVICE_RENICKNAME_VERSION = "1.0.2";
    public DeviceRenameRequest() {
        super();
        API_PATH = DEVICE_RENICKNAME;
        API_VERSION = DEVICE_RENICKNAME_VERSION;
    }

    /**
     * Both fields stay null until set; deviceRename sets both before sending.
     */
    public String iotId;
    public String nickName;

    public String getIotId() {
        return iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
