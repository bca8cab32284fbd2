/*
 * Request that switches the current home to homeId, binding the inherited API_PATH and API_VERSION
 * to the current-home update endpoint at construction.
 */
package com.aliyun.iot.modules.home.request;

public class UpdateCurrentHomeRequest extends HomeBaseRequest {

    public String homeId;
    public static final String HOME_CURRENT_UPDATE = "/living/home/current/update";
    public static final String HOME_CURRENT_UPDATE_VERSION = "1.0.0";
    /**
     * No explicit super() here, but Java calls the base no-argument constructor implicitly, so the
     * order matches the other requests.
     */
    public UpdateCurrentHomeRequest(String homeId) {
        this.homeId = homeId;
        this.API_PATH = HOME_CURRENT_UPDATE;
        this.API_VERSION = HOME_CURRENT_UPDATE_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}
