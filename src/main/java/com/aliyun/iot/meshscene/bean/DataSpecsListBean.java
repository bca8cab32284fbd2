/*
 * A plain bean filled by fastjson through public fields or setters; value is an int, so each
 * choice is keyed by a number while name is what is shown.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;

/**
 * One choice of an enum or bool task action property: its value and display name.
 */
public class DataSpecsListBean implements Serializable {
    public String name;
    public int value;
    public String dataType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
