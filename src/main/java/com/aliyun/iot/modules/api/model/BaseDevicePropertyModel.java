/*
 * Plain bean of public fields with accessors; the value is held as a String whatever the
 * property's type, and latestUpdateMillis has a getter but no setter, so only the public field can
 * set it.
 */
package com.aliyun.iot.modules.api.model;

/**
 * One property of a device as the cloud lists it: its identifier, value and when it last changed.
 */
public class BaseDevicePropertyModel extends BaseModel {
    public String identifier;
    public String value;
    public long latestUpdateMillis;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getLatestUpdateMillis() {
        return latestUpdateMillis;
    }
}
