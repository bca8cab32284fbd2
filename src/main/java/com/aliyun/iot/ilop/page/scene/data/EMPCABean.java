/*
 * Holds action and condition as untyped Object values, together with mode, type and version
 * strings. All fields are public, with plain accessors and no checks.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class EMPCABean {

    /**
     * Typed Object, so any payload can be stored, and the getter hands it back as Object; callers
     * must cast it to whatever type they put in.
     */
    public Object action;

    public Object condition;

    public String mode;

    public String type;

    public String version;

    public Object getAction() {
        return action;
    }

    public Object getCondition() {
        return condition;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    public void setCondition(Object condition) {
        this.condition = condition;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
