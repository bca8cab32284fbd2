/*
 * Extends the inherited device model with a room id, room name and selection flag, exposed through
 * plain getters and setters that do no checking; isSelected starts false.
 */
package com.aliyun.iot.ilop.page.device.bean;

import com.aliyun.iot.modules.api.model.BaseDeviceModel;

/**
 * 生成群组创建新群组选择设备数据
 */
public class ControlGroupDeviceData extends BaseDeviceModel {
    public String roomId;
    public String roomName;
    public boolean isSelected;

    public boolean getIsSelected() {
        return isSelected;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
