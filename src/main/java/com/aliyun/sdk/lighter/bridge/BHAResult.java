/*
 * Collects key/value data and a result code for one JS API answer and renders them as a single
 * JSON object. BHACallBackContext fills in the default code through setResultIfUnset before it
 * calls toJsonString.
 */
package com.aliyun.sdk.lighter.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The answer of a JS API call: {"ret": code, ...data}. The code is BHA_SUCCESS for a success
 * unless set; BHA_FAILED for an error unless set.
 */
public class BHAResult {
    public static final String SUCCESS = "BHA_SUCCESS";
    public static final String FAIL = "BHA_FAILED";

    private String ret;
    private final JSONObject data = new JSONObject();

    public BHAResult() {
    }

    public BHAResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public void setSuccess() {
        ret = SUCCESS;
    }

    void setResultIfUnset(String value) {
        if (ret == null) {
            ret = value;
        }
    }

    public void addData(String key, Object value) {
        try {
            // fastjson values are parsed again into org.json values, so they nest in the output as
            // JSON objects and arrays.
            if (value instanceof com.alibaba.fastjson.JSON) {
                value = new org.json.JSONTokener(value.toString()).nextValue();
            }
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Adds every member of the object. */
    public void setData(JSONObject value) {
        if (value == null) {
            return;
        }
        Iterator<String> keys = value.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, value.opt(key));
        }
    }

    public String toJsonString() {
        try {
            // Works on a copy, so "ret" never enters data. A data key named "ret" is overwritten
            // by the code in the output, and with no code set the answer reads BHA_SUCCESS.
            JSONObject json = new JSONObject(data.toString());
            json.put("ret", ret == null ? SUCCESS : ret);
            return json.toString();
        } catch (JSONException e) {
            return "{\"ret\":\"" + ret + "\"}";
        }
    }
}
