/*
 * Parses a device status push the same way DownPropertiesEvent does: only a fastjson JSONObject is
 * accepted, it is written back to JSON text and bound to this class, and any failure yields null.
 * The result carries the device's iotId and its status as an EventValue.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A status push of one device (topic /app/down/thing/status): its iotId and the new status with
 * its time.
 */
@Keep
public class DownStatusEvent {

    @Nullable
    public static DownStatusEvent parse(Object arg) {
        if (!(arg instanceof JSONObject)) {
            return null;
        }
        try {
            return JSON.parseObject(((JSONObject) arg).toJSONString(), DownStatusEvent.class);
        } catch (Throwable e) {
            // Catching Throwable means a malformed or mistyped status gives null instead of
            // failing in the caller.
            return null;
        }
    }

    private String iotId;

    private EventValue status;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public EventValue getStatus() {
        return status;
    }

    public void setStatus(EventValue status) {
        this.status = status;
    }
}
