/*
 * Pairs an OK or ERROR status with a JSON data object. NativeToJsMessageQueue queues it under the
 * status name.
 */
package com.aliyun.sdk.lighter.bridge.caller.queue;

import org.json.JSONObject;

/**
 * One answer of a JS service call for the page: status and data.
 */
public class PluginResult {
    public enum Status {
        OK, ERROR
    }

    private final Status status;
    private final JSONObject data;

    public PluginResult(Status status) {
        this(status, new JSONObject());
    }

    public PluginResult(Status status, JSONObject data) {
        this.status = status;
        // Data is never null, because a null argument becomes an empty object.
        this.data = data == null ? new JSONObject() : data;
    }

    public Status getStatus() {
        return status;
    }

    public JSONObject getData() {
        return data;
    }
}
