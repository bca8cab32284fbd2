/*
 * Describes one sight by its id, name, description, home id and sightNumber, plus two strings
 * named sightTaskObjListChange and sightTaskPropChange. It implements Serializable and has no
 * logic beyond null defaults in some getters.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;

public class SightBean implements Serializable {

    public String description;
    public String homeId;
    public String name;
    public String sightId;
    public int sightNumber;
    public String sightTaskObjListChange;
    public String sightTaskPropChange;

    /**
     * getDescription returns the raw field and may give null. getHomeId, getName and getSightId
     * below map null to "" instead.
     */
    public String getDescription() {
        return description;
    }

    public String getHomeId() {
        return homeId == null ? "" : homeId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getSightId() {
        return sightId == null ? "" : sightId;
    }

    public int getSightNumber() {
        return sightNumber;
    }

    /**
     * Both change strings are returned as stored, so either may be null.
     */
    public String getSightTaskObjListChange() {
        return sightTaskObjListChange;
    }

    public String getSightTaskPropChange() {
        return sightTaskPropChange;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setSightNumber(int sightNumber) {
        this.sightNumber = sightNumber;
    }

    public void setSightTaskObjListChange(String sightTaskObjListChange) {
        this.sightTaskObjListChange = sightTaskObjListChange;
    }

    public void setSightTaskPropChange(String sightTaskPropChange) {
        this.sightTaskPropChange = sightTaskPropChange;
    }
}
