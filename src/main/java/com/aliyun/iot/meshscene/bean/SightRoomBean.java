/*
 * Describes one room: roomId, roomName, categoryKey, a deviceCount, an int selected marker and a
 * list of DisplayDeviceItemBean entries. It implements Serializable and has the same shape as
 * SightGroupBean, with room fields in place of group fields.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;
import java.util.List;

public class SightRoomBean implements Serializable {

    public String categoryKey;
    /**
     * deviceCount is a separately stored number, and nothing here derives it from or checks it
     * against displayDeviceInfoList.
     */
    public int deviceCount;
    public String roomId;
    public String roomName;
    public int selected;
    public List<DisplayDeviceItemBean> displayDeviceInfoList;

    public String getCategoryKey() {
        return categoryKey == null ? "" : categoryKey;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    /**
     * Returned as stored, with no empty-list default, so callers must handle null. The string
     * getters, by contrast, map null to "".
     */
    public List<DisplayDeviceItemBean> getDisplayDeviceInfoList() {
        return displayDeviceInfoList;
    }

    public String getRoomId() {
        return roomId == null ? "" : roomId;
    }

    public String getRoomName() {
        return roomName == null ? "" : roomName;
    }

    public int getSelected() {
        return selected;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setDisplayDeviceInfoList(List<DisplayDeviceItemBean> displayDeviceInfoList) {
        this.displayDeviceInfoList = displayDeviceInfoList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
