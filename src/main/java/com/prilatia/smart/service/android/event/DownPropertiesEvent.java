/*
 * Parses a device properties push into a typed object. parse accepts only a fastjson JSONObject,
 * writes it back to JSON text and binds that text to this class, so the field names in the push
 * must match iotId and items. items maps each property identifier to its value and report time,
 * which HomeElement.merge uses to update a cached element.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A properties push of one device (topic /app/down/thing/properties): its iotId and the changed
 * properties by identifier.
 */
@Keep
public class DownPropertiesEvent {

    public static final String TOPIC_DOWN_PROPERTIES = "/app/down/thing/properties";

    @Nullable
    public static DownPropertiesEvent parse(Object arg) {
        // Anything else, null included, gives null rather than an exception.
        if (!(arg instanceof JSONObject)) {
            return null;
        }
        try {
            // Going through the JSON text lets fastjson bind the nested values to PropertyValue
            // objects.
            return JSON.parseObject(((JSONObject) arg).toJSONString(), DownPropertiesEvent.class);
        } catch (Throwable e) {
            // Any failure, even an Error, becomes null, so callers only need a null check.
            return null;
        }
    }

    private String iotId;

    private Map<String, PropertyValue> items;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public Map<String, PropertyValue> getItems() {
        return items;
    }

    public void setItems(Map<String, PropertyValue> items) {
        this.items = items;
    }

    @Keep
    public static class PropertyValue {
        /**
         * value stays untyped until merge turns it into text with String.valueOf; time is what
         * merge compares against the held time.
         */
        public long time;
        public Object value;
    }
}
