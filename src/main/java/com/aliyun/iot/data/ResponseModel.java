/*
 * Carries a response's code, payload, messages, raw bytes and request parameters, and serializes
 * itself to JSON with fastjson.
 */
package com.aliyun.iot.data;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class ResponseModel implements Serializable {


    public int code;
    public Object data;
    public String message;
    public String id;
    public String localizedMsg;
    public byte[] rawData;

    public Map<String, Object> requestParams;

    /**
     * Stores data as a JSON string, not as the original object. If serialization throws, data
     * becomes the empty object string "{}", and code is 200 either way.
     */
    public static ResponseModel succeed(Object data) {
        ResponseModel m = new ResponseModel();
        m.code = 200;
        try {
            m.data = JSON.toJSONString(data);
        } catch (Exception e) {
            m.data = new JSONObject().toJSONString();
        }

        return m;
    }

    @NonNull
    @Override
    public String toString() {
        // Serializes the whole model, including its public fields.
        return JSON.toJSONString(this);
    }
}
