// Stand-in for the device-center SDK's DiscoveryType: how a device was found.
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    BLE_ENROLLEE_DEVICE,
    APP_FOUND_BLE_MESH_DEVICE,
    BLE_ONLY_DEVICE
}
