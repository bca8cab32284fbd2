/*
 * Extends the base device model with the home and room a device sits in, the caller's role,
 * category, element identity, sub-device IDs and several state flags. Nearly all members are plain
 * public fields with getters and setters. setElementId is the exception: it passes the same value
 * on to the inherited setIotId, so the two identifiers stay equal. Every boolean flag starts false
 * and combleDeviceType starts at 0 until set.
 */
package com.aliyun.iot.modules.api.model;

import java.util.List;

public class HomeDeviceModel extends BaseDeviceModel {

    public String categoryKey;
    public String elementId;
    public String elementType;
    public String homeId;
    public String homeName;
    public String myRole;
    public String name;
    public String roomId;
    public String roomName;
    /**
     * setSubDeviceIotIdList keeps the caller's list reference, so later changes to that list show
     * through getSubDeviceIotIdList.
     */
    public List<String> subDeviceIotIdList;
    public boolean supportDownAllProps;
    public boolean isComboMesh = false; // 是否合成Mesh子设备
    /**
     * Integer type code with no meaning assigned in this class; it stays 0 when never set.
     */
    public int combleDeviceType = 0 ;
    public boolean isFirstSubData = false; //第一个子设备
    /**
     * Unlike its neighbours it has no initializer, but as a boolean field it still starts false.
     */
    public boolean isMqttOnline;
    public boolean isControlGroupMaster = false;
    public boolean isLocalOnline = false;
    public boolean isBleScan = false; //蓝牙扫到到数据

    public String getCategoryKey() {
        return categoryKey;
    }

    public int getCombleDeviceType() {
        return combleDeviceType;
    }

    public String getElementId() {
        return elementId;
    }

    public String getElementType() {
        return elementType;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public String getMyRole() {
        return myRole;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public List<String> getSubDeviceIotIdList() {
        return subDeviceIotIdList;
    }

    /**
     * Boolean flags use is-prefixed getters and setters without the prefix; for example,
     * setBleScan writes isBleScan.
     */
    public boolean isBleScan() {
        return isBleScan;
    }

    public boolean isComboMesh() {
        return isComboMesh;
    }

    public boolean isControlGroupMaster() {
        return isControlGroupMaster;
    }

    public boolean isFirstSubData() {
        return isFirstSubData;
    }

    public boolean isLocalOnline() {
        return isLocalOnline;
    }

    public boolean isMqttOnline() {
        return isMqttOnline;
    }

    /**
     * This getter carries an is prefix, though the field has none.
     */
    public boolean isSupportDownAllProps() {
        return supportDownAllProps;
    }

    public void setBleScan(boolean bleScan) {
        isBleScan = bleScan;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCombleDeviceType(int combleDeviceType) {
        this.combleDeviceType = combleDeviceType;
    }

    public void setComboMesh(boolean comboMesh) {
        isComboMesh = comboMesh;
    }

    public void setControlGroupMaster(boolean controlGroupMaster) {
        isControlGroupMaster = controlGroupMaster;
    }

    /**
     * Also sets iotId to the same value through the inherited setter. Assigning the public
     * elementId field directly skips this and leaves iotId unchanged.
     */
    public void setElementId(String elementId) {
        this.elementId = elementId;
        setIotId(elementId);
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setFirstSubData(boolean firstSubData) {
        isFirstSubData = firstSubData;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setLocalOnline(boolean localOnline) {
        isLocalOnline = localOnline;
    }

    public void setMqttOnline(boolean mqttOnline) {
        isMqttOnline = mqttOnline;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSubDeviceIotIdList(List<String> subDeviceIotIdList) { this.subDeviceIotIdList = subDeviceIotIdList; }

    public void setSupportDownAllProps(boolean supportDownAllProps) {
        this.supportDownAllProps = supportDownAllProps;
    }

}
