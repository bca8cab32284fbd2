// Stand-in for the linksdk thing model's gateway answer (code, data, message).
package com.aliyun.alink.linksdk.tmp.device.request;

public class GateWayResponse<T> {
    public int code;
    public T data;
    public String message;
    public String localizedMsg;
    public String id;
}
