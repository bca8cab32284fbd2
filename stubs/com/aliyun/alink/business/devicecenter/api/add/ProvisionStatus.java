// Stand-in for the device-center SDK's ProvisionStatus: a step reported during provisioning, with its extras.
package com.aliyun.alink.business.devicecenter.api.add;

import java.util.HashMap;
import java.util.Map;

public class ProvisionStatus {
    public static final ProvisionStatus BLE_DEVICE_SCAN_SUCCESS = new ProvisionStatus(1, "ble device scan success");
    public static final ProvisionStatus BLE_DEVICE_RECEIVE_SWITCHAP_ACK = new ProvisionStatus(2, "ble device receive switch ap ack");

    private final int code;
    private final String message;
    private Map<String, Object> extraParams;

    public ProvisionStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    /** A copy of this step carrying the given extras (the shared constants stay unchanged). */
    public ProvisionStatus withExtraParams(Map<String, Object> extras) {
        ProvisionStatus s = new ProvisionStatus(code, message);
        s.extraParams = extras == null ? null : new HashMap<>(extras);
        return s;
    }

    @Override
    public String toString() {
        return "ProvisionStatus{" + code + ", " + message + ", " + extraParams + "}";
    }
}
