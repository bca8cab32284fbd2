// Stand-in for the ALCS SDK's CoAP response (a text payload).
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPResponse {
    private final String payload;

    public AlcsCoAPResponse(String payload) {
        this.payload = payload;
    }

    public String getPayloadString() {
        return payload;
    }
}
