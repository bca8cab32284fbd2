// Stand-in for the IoT cloud's answer (code, data, message) handed back through the apiclient.
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CloudResponse implements IoTResponse {
    private final String id = UUID.randomUUID().toString();
    private final int code;
    private final String message;
    private final Object data;

    public CloudResponse(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static CloudResponse ok(Object data) {
        return new CloudResponse(200, "success", data);
    }

    public static CloudResponse error(int code, String message) {
        return new CloudResponse(code, message, null);
    }

    /**
     * This answer as the apiclient hands it to its callers: like a gateway reply parsed from its
     * JSON text, objects and arrays come as org.json.JSONObject / org.json.JSONArray.
     */
    public CloudResponse parsed() {
        if (data == null || data instanceof String || data instanceof Number || data instanceof Boolean
                || data instanceof org.json.JSONObject || data instanceof org.json.JSONArray) {
            return this;
        }
        String text = JSON.toJSONString(data);
        try {
            Object parsed = new org.json.JSONTokener(text).nextValue();
            return new CloudResponse(code, message, parsed);
        } catch (org.json.JSONException e) {
            return this;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getLocalizedMsg() {
        // The plain message comes back here, whereas a gateway reply carries its own localizedMsg
        // text.
        return message;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public byte[] getRawData() {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("code", code);
        o.put("message", message);
        o.put("localizedMsg", message);
        o.put("data", data);
        return JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return new String(getRawData(), StandardCharsets.UTF_8);
    }
}
