package com.aliyun.iot.modules.api.intelligence.response;

import java.io.Serializable;

/**
 * One ability of a device usable in a scene: type 1 property, 2 service, 3 event.
 */
public class ThingAbilityResponse implements Serializable {
    public String identifier;
    public String name;
    public int type;
    public String categoryType;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }
}
