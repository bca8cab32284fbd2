/*
 * Describes one sight together with its tasks: id, name, description, home id and sightNumber,
 * plus sightGroupTaskList holding SightTaskBean entries. It is Serializable, and SightTaskBean is
 * Serializable as well.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SightDetailBean implements Serializable {

    public String description;
    public String homeId;
    public String name;
    public List<SightTaskBean> sightGroupTaskList;
    public String sightId;
    public int sightNumber;

    /**
     * Only getDescription returns its raw field. The other string getters map null to "".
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

    /**
     * A null list yields a fresh empty ArrayList on each call that is not kept. Callers can loop
     * over it without a null check, but adding to it does not change this bean.
     */
    public List<SightTaskBean> getSightGroupTaskList() {
        return sightGroupTaskList == null ? new ArrayList<SightTaskBean>() : sightGroupTaskList;
    }

    public String getSightId() {
        return sightId == null ? "" : sightId;
    }

    public int getSightNumber() {
        return sightNumber;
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

    public void setSightGroupTaskList(List<SightTaskBean> sightGroupTaskList) {
        this.sightGroupTaskList = sightGroupTaskList;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setSightNumber(int sightNumber) {
        this.sightNumber = sightNumber;
    }
}
