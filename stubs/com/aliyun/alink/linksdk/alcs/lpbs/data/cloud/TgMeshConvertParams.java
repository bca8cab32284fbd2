// Stand-in for the ALCS/LPBS local-connection SDK: a thing-model call the cloud converts into a BLE message.
package com.aliyun.alink.linksdk.alcs.lpbs.data.cloud;

public class TgMeshConvertParams {
    public String productKey;
    public String method;
    public String iotId;
    public Object params;
    public String msgId;
}
