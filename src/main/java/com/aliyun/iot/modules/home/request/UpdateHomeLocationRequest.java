/*
 * Request that changes a home's location. It carries homeId and locationId and targets the same
 * home update path and version as UpdateHomeNameRequest. The two classes differ only in the second
 * field they carry.
 */
package com.aliyun.iot.modules.home.request;

public class UpdateHomeLocationRequest extends HomeBaseRequest {

    public static final String HOME_MANAGER_UPDATE = "/living/home/update";
    public static final String HOME_MANAGER_UPDATE_VERSION = "1.0.0";

    public String homeId;
    public String locationId;

    /**
     * The path and version are assigned last, after super(), so the base constructor cannot leave
     * its own values in place.
     */
    public UpdateHomeLocationRequest(String homeId, String locationId) {
        super();
        this.homeId = homeId;
        this.locationId = locationId;
        this.API_PATH = HOME_MANAGER_UPDATE;
        this.API_VERSION = HOME_MANAGER_UPDATE_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
