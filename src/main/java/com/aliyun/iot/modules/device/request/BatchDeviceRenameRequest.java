/*
 * Request for the batch rename path, version 1.0.0, carrying a group id and the JSON array of
 * rename entries; deviceRenameNew fills both fields from its arguments before sending.
 */
package com.aliyun.iot.modules.device.request;

import com.alibaba.fastjson.JSONArray;

public class BatchDeviceRenameRequest extends DeviceBaseRequest {
    public final static String DEVICE_RENICKNAME = "/uc/batch/set/devicename";
    public final static String DEVICE_RENICKNAME_VERSION = "1.0.0";
    public BatchDeviceRenameRequest() {
        super();
        API_PATH = DEVICE_RENICKNAME;
        API_VERSION = DEVICE_RENICKNAME_VERSION;
    }

    /**
     * Copied straight from deviceRenameNew's argument.
     */
    public String groupId;
    public JSONArray setNickNameDtoList;


    public String getGroupId() {
        return groupId;
    }

    public JSONArray getSetNickNameDtoList() {
        return setNickNameDtoList;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSetNickNameDtoList(JSONArray setNickNameDtoList) {
        this.setNickNameDtoList = setNickNameDtoList;
    }
}
