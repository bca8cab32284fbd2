/*
 * Holds the settings for one value: a dataType string, a min and max range, a step, a precise
 * count and unit strings. They are exposed both as public fields and as getter/setter pairs, and
 * the class implements Serializable.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;

public class DataSpecsBean implements Serializable {

    public String dataType;
    public float max;
    public float min;
    public int precise;
    public float step;
    public String unit;
    public String unitName;

    /**
     * getDataType, getUnit and getUnitName turn a null field into "". The float and int fields
     * read 0 when never set.
     */
    public String getDataType() {
        return dataType == null ? "" : dataType;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public int getPrecise() {
        return precise;
    }

    public float getStep() {
        return step;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public String getUnitName() {
        return unitName == null ? "" : unitName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setPrecise(int precise) {
        this.precise = precise;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
