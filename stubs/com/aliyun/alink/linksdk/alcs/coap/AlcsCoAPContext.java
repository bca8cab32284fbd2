// Stand-in for the ALCS SDK's CoAP context: the device end of a local CoAP session (address, product key, device name).
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPContext {
    public final String ip;
    public final String productKey;
    public final String deviceName;

    public AlcsCoAPContext(String ip, String productKey, String deviceName) {
        this.ip = ip;
        this.productKey = productKey;
        this.deviceName = deviceName;
    }
}
