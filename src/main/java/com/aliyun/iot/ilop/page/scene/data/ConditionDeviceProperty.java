/*
 * Groups a device identity (productKey, deviceName), the propertyName or eventCode it refers to,
 * and a compareType with a compareValue. All six fields are public, with plain accessors and no
 * checks.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class ConditionDeviceProperty {

    public String compareType;
    /**
     * Typed Object rather than a number or string, so the getter returns whatever was stored and
     * callers must cast it themselves. It is null until set.
     */
    public Object compareValue;
    public String deviceName;
    public String eventCode;
    public String productKey;
    public String propertyName;



    public String getCompareType() {
        return compareType;
    }

    public Object getCompareValue() {
        return compareValue;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getPropertyName() {
        return propertyName;
    }



    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public void setCompareValue(Object compareValue) {
        this.compareValue = compareValue;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

}
