// Stands in for the device-center SDK's ProvisionConfigParams: options for device provisioning.
package com.aliyun.alink.business.devicecenter.api.config;

public class ProvisionConfigParams {
    public boolean enableGlobalCloudToken;
}
