// Stand-in for the ALCS SDK's handler of the answer to a request the app sent.
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPReqHandler {
    void onReqComplete(AlcsCoAPContext context, int code, AlcsCoAPResponse response);
}
