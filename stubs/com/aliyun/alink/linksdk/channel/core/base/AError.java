// Stand-in for the linksdk channel's error (code and message).
package com.aliyun.alink.linksdk.channel.core.base;

public class AError {
    private int code;
    private String msg;

    public void setCode(int code) { this.code = code; }
    public void setMsg(String msg) { this.msg = msg; }

    @Override
    public String toString() {
        return "AError{code=" + code + ", msg=" + msg + "}";
    }
}
