// Stand-in for the ALCS/LPBS local-connection SDK: a device's answer (code 0 is success).
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalRspMessage {
    public int code;
    public byte[] payload;

    public PalRspMessage() {
    }

    public PalRspMessage(int code) {
        this.code = code;
    }
}
