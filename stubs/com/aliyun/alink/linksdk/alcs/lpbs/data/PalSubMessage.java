// Stand-in for the ALCS/LPBS local-connection SDK: a subscription to a device's messages.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalSubMessage {
    public byte[] payload;
}
