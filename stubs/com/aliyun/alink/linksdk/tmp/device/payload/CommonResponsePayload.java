// Stand-in for the linksdk thing model's answer payload (its code).
package com.aliyun.alink.linksdk.tmp.device.payload;

public class CommonResponsePayload {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
