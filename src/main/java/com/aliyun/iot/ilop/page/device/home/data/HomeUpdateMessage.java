/*
 * Carries a change to a home (id, name, location id and the kind of change) as plain public fields
 * with accessors, with no validation or behaviour.
 */
package com.aliyun.iot.ilop.page.device.home.data;

public class HomeUpdateMessage {

    public String homeId;
    public String homeName;
    public TYPE type;
    public String locationId;

    public String getHomeId() {
        return homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public String getLocationId() {
        return locationId;
    }

    public TYPE getType() {
        return type;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    /**
     * Names the kind of change; this class attaches no logic to the values.
     */
    public enum TYPE {
        LOCATION, NAME, DELETE, ADD
    }


}
