// Stand-in for the linksdk connection manager's response (data is the answer's JSON text).
package com.aliyun.alink.linksdk.cmp.core.base;

public class AResponse {
    public Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AResponse{data=" + data + "}";
    }
}
