/*
 * Bundles the values that identify a device function (iotId, eventCode, functionName, compareType,
 * compareValue) with display strings and an image string for it. Every field is public, with plain
 * getters and setters and no checks.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class CreateSceneActionParams {
    public String iotId;

    public String eventCode;

    public String functionName;

    public String compareType;

    /**
     * Unlike the Object compareValue in ConditionDeviceProperty, this one is a primitive int. It
     * therefore reads 0 until set and cannot hold text or fractional values.
     */
    public int compareValue;

    /**
     * The localized fields carry display strings next to the raw identifiers above. Nothing here
     * links the two, so a caller that changes one must update the other itself.
     */
    public String localizedProductName;

    public String localizedFunctionName;

    public String localizedCompareValueName;

    /**
     * Held as a plain string; this class neither loads nor checks it.
     */
    public String productImage;

    public String getCompareType() {
        return compareType;
    }

    public int getCompareValue() {
        return compareValue;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getIotId() {
        return iotId;
    }

    public String getLocalizedCompareValueName() {
        return localizedCompareValueName;
    }

    public String getLocalizedFunctionName() {
        return localizedFunctionName;
    }

    public String getLocalizedProductName() {
        return localizedProductName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public void setCompareValue(int compareValue) {
        this.compareValue = compareValue;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setLocalizedCompareValueName(String localizedCompareValueName) {
        this.localizedCompareValueName = localizedCompareValueName;
    }

    public void setLocalizedFunctionName(String localizedFunctionName) {
        this.localizedFunctionName = localizedFunctionName;
    }

    public void setLocalizedProductName(String localizedProductName) {
        this.localizedProductName = localizedProductName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }
}
