// Stand-in for the linksdk thing model's gateway answer (code, data, message).
package com.aliyun.alink.linksdk.tmp.device.request;

public class GateWayResponse<T> {
    public T data;
}
