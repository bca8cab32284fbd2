/*
 * Carries the fields that name a device (deviceName, iotId, productKey) together with a
 * serviceName and a map of serviceArgs. Every field is public, with plain accessors and no checks.
 */
package com.aliyun.iot.ilop.page.scene.data;

import java.util.Map;

public class ActionDeviceInvokeService {

    public String deviceName;

    public String iotId;

    public String productKey;

    public String serviceName;

    /**
     * Map values are typed Object, so strings, numbers or nested structures can be mixed. The
     * setter keeps the given map reference rather than a copy, so later changes to that map show
     * up here.
     */
    public Map<String, Object> serviceArgs;

    public String getDeviceName() {
        return deviceName;
    }

    public String getIotId() {
        return iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public Map<String, Object> getServiceArgs() {
        return serviceArgs;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setServiceArgs(Map<String, Object> serviceArgs) {
        this.serviceArgs = serviceArgs;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

}
