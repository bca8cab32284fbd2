/*
 * Describes a request that deletes several control groups in one home at once, given as a list of
 * their ids. It targets the batch delete path with version 1.0.1.
 */
package com.aliyun.iot.modules.controlgroup.request;

import java.util.List;

/**
 * 删除控件组 请求
 *
 */
public class DeleteControlGroupRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_BARTCH_DELETE = "/living/home/controlgroup/batch/delete";
    public static final String HOME_CONTROLGROUP_BARTCH_DELETE_VERSION = "1.0.1";
    /**
     * The setter keeps the caller's list reference without copying it. Edits to that list before
     * the request is used change which ids it carries.
     */
    public List<String> controlGroupIdList;
    public String homeId;

    {
        API_PATH = HOME_CONTROLGROUP_BARTCH_DELETE;
        API_VERSION = HOME_CONTROLGROUP_BARTCH_DELETE_VERSION;
    }

    public List<String> getControlGroupIdList() {
        return controlGroupIdList;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setControlGroupIdList(List<String> controlGroupIdList) {
        this.controlGroupIdList = controlGroupIdList;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}
