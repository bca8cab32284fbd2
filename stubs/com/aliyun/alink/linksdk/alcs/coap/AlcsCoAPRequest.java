// Stand-in for the ALCS SDK's CoAP request (a resource path and a text payload).
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPRequest {
    private final String path;
    private final String payload;

    public AlcsCoAPRequest(String path, String payload) {
        this.path = path;
        this.payload = payload;
    }

    public String getPath() {
        return path;
    }

    public String getPayloadString() {
        return payload;
    }
}
