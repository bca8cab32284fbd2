// Stand-in for the container runtime's RuntimeEvent (a typed event with a fastjson payload).
package com.aliyun.tg.runtime.event;

import com.alibaba.fastjson.JSONObject;

public class RuntimeEvent {
    private String type;
    private JSONObject data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
