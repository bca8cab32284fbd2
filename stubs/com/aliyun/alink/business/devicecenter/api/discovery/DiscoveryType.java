// Stand-in for the device-center SDK's DiscoveryType: how a device was found, with the number the SDK reports for it.
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    LOCAL_ONLINE_DEVICE(0),
    CLOUD_ENROLLEE_DEVICE(1),
    SOFT_AP_DEVICE(2),
    BLE_ENROLLEE_DEVICE(3),
    APP_FOUND_BLE_MESH_DEVICE(4),
    CLOUD_BLE_MESH_DEVICE(5),
    COMBO_SUBTYPE_0X03_DEVICE(6),
    COMBO_SUBTYPE_0X04_DEVICE(7),
    BLE_ONLY_DEVICE(8);

    private final int type;

    DiscoveryType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
