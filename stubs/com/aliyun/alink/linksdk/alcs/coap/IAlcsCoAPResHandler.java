// Stand-in for the ALCS SDK's handler of a request a device sends to a resource the app registered.
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPResHandler {
    void onRecRequest(AlcsCoAPContext context, AlcsCoAPRequest request);
}
