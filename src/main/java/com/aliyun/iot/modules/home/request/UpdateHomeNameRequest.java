/*
 * Request that renames a home. It sends homeId and name to the same home update path and version
 * used by UpdateHomeLocationRequest. The constructor sets the endpoint first and then the two data
 * fields, and the setters can change the data afterwards.
 */
package com.aliyun.iot.modules.home.request;

public class UpdateHomeNameRequest extends HomeBaseRequest {
    public static final String HOME_MANAGER_UPDATE = "/living/home/update";
    public static final String HOME_MANAGER_UPDATE_VERSION = "1.0.0";
    public String homeId;
    public String name;
    public UpdateHomeNameRequest(String homeId, String name) {
        super();
        this.API_PATH = HOME_MANAGER_UPDATE;
        this.API_VERSION = HOME_MANAGER_UPDATE_VERSION;
        this.homeId = homeId;
        this.name = name;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
