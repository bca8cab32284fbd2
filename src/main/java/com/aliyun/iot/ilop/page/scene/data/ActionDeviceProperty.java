/*
 * Holds the params of a device set-property action; each setter stores its value as given, with no
 * check or conversion.
 */
package com.aliyun.iot.ilop.page.scene.data;

/**
 * Params of an "action/device/setProperty" action: the device, the property identifier and the
 * value to set, typed as the property wants it.
 */
public class ActionDeviceProperty {

    public String iotId;
    public String propertyName;
    /**
     * Object, so the value keeps the type the property needs, such as a number or a text.
     */
    public Object propertyValue;

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setPropertyValue(Object propertyValue) {
        this.propertyValue = propertyValue;
    }
}
