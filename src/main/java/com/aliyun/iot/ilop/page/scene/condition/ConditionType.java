/*
 * Data for one row of the add-condition list. The icon is held as text, and enable starts true, so
 * a type can be chosen until setEnable(false) is called.
 */
package com.aliyun.iot.ilop.page.scene.condition;

/**
 * One kind of condition on the add-condition page: icon (a drawable id as decimal text), name,
 * description, and whether it can still be chosen.
 */
public class ConditionType {

    public String icon;
    public String name;
    public String description;
    /**
     * Defaults to true, so a new condition type starts selectable.
     */
    public boolean enable = true;

    public ConditionType(String icon, String name, String description) {
        this.icon = icon;
        this.name = name;
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
