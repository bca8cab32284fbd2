// Stand-in for the ALCS/LPBS local-connection SDK: a request to a device.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalReqMessage {
    public byte[] payload;
    public Object palOptions;
    public Object extraReqData;
}
