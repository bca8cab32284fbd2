// Stand-in for the device-center SDK's LinkType: how a device is paired, with the name the SDK reports for it.
package com.aliyun.alink.business.devicecenter.api.add;

public enum LinkType {
    ALI_BLE("ForceAliLinkTypeBLE"),
    ALI_APP_MESH("ForceAliLinkTypeAppMesh"),
    ALI_BLE_ONLY("ForceAliLinkTypeBleOnly"),
    ALI_GATEWAY_MESH("ForceAliLinkTypeGatewayMesh");

    private final String name;

    LinkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
