/*
 * Device list entry that adds home, room, role, category and several status flags to the inherited
 * device model. equals compares iotId plus a set of display fields, hashCode uses iotId alone, and
 * upData copies a subset of fields from another entry into this one in place. deepCopy clones the
 * whole object graph through Java serialization.
 */
package com.aliyun.iot.ilop.page.device.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class DeviceData extends BaseDeviceModel {

    public String homeName;
    public String roomName; // 房间名称
    public String homeId;
    public String roomId;
    public String myRole;
    public String categoryKey;
    /**
     * Not read or interpreted anywhere in this class; starts at 0.
     */
    public int combleDeviceType = 0;
    public boolean isCheck;
    public boolean isComboMesh = false; // 是否为组合Mesh
    public boolean isMqttOnline = false;// mqtt的在线状态
    public boolean isFirstSubData = false;
    public boolean isControlGroupMaster = false;
    public boolean isLocalOnline = false;// 本地在线状态
    public boolean isBleScan = false;
    /**
     * Stored and returned by reference; null until set.
     */
    public List<String> subDeviceIotIdList;

    /**
     * Writes this object to an in-memory byte stream and reads it back, yielding a separate object
     * graph; writeObject throws NotSerializableException if this object or anything it reaches
     * isn't Serializable. The result is typed Object, so callers cast it to DeviceData.
     */
    public Object deepCopy() throws Exception{
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (oi.readObject());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeviceData) {
            DeviceData i = (DeviceData) obj;
            // When this entry has an iotId, every listed field must match; a null iotId on the
            // other entry simply gives false.
            if (!TextUtils.isEmpty(iotId)) {
                // Appending the empty string turns null into the text null, so two null names
                // match, and null also matches the literal text null. Property lists match when
                // their fastjson output is identical, so element order matters.
                return iotId.equals(i.getIotId())
                        && (productName + "").equals(i.getProductName() + "")
                        && (nickName + "").equals(i.getNickName() + "")
                        && (roomId + "").equals(i.getRoomId() + "")
                        && (roomName + "").equals(i.getRoomName() + "")
                        && status == i.getStatus()
                        && JSON.toJSONString(propertyList).equals(JSON.toJSONString(i.getPropertyList()));
            } else if (TextUtils.isEmpty(i.getIotId())) {
                // With no iotId on either side, entries are equal regardless of every other field;
                // an empty iotId here against a non-empty one is unequal.
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: a null categoryKey reads as empty.
     */
    public String getCategoryKey() {
        return categoryKey == null ? "" : categoryKey;
    }

    public int getCombleDeviceType() {
        return combleDeviceType;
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

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public List<String> getSubDeviceIotIdList() {
        return subDeviceIotIdList;
    }

    @Override
    public int hashCode() {
        // Hashes only iotId, which equals always compares; items without an iotId share one hash.
        return TextUtils.isEmpty(iotId) ? 0 : iotId.hashCode();
    }

    public boolean isBleScan() {
        return isBleScan;
    }

    public boolean isCheck() {
        return isCheck;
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

    public void setBleScan(boolean bleScan) {
        isBleScan = bleScan;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCombleDeviceType(int combleDeviceType) {
        this.combleDeviceType = combleDeviceType;
    }

    public void setComboMesh(boolean comboMesh) {
        isComboMesh = comboMesh;
    }

    public void setControlGroupMaster(boolean ControlGroupMaster) {
        isControlGroupMaster = ControlGroupMaster;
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

    public void setRoomId(String roomId) {
        // Null becomes empty, so roomId is never null once set through here; upData also goes
        // through this setter.
        if (roomId == null) this.roomId = "";
        else
            this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSubDeviceIotIdList(List<String> subDeviceIotIdList) {
        this.subDeviceIotIdList = subDeviceIotIdList;
    }

    /**
     * Leaves out iotId, nickName, status and propertyList, so two entries with equal text can
     * still differ under equals.
     */
    @Override
    public String toString() {
        return "DeviceData{" +
                "isCheck=" + isCheck +
                ", homeName='" + homeName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", homeId='" + homeId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", myRole='" + myRole + '\'' +
                ", isFirstSubData=" + isFirstSubData +
                ", isControlGroupMaster=" + isControlGroupMaster +
                ", isLocalOnline=" + isLocalOnline +
                ", isBleScan=" + isBleScan +
                ", combleDeviceType=" + combleDeviceType +
                ", categoryKey='" + categoryKey + '\'' +
                ", subDeviceIotIdList=" + subDeviceIotIdList +
                '}';
    }

    /**
     * Overwrites room, nick name, status, property list, home and master flag from data, which
     * must be non-null. iotId, productName, categoryKey, role, check, online and scan flags and
     * the sub-device list keep their current values; a null roomId in data is stored as empty.
     */
    public void upData(DeviceData data) {
        setRoomId(data.getRoomId());
        setRoomName(data.getRoomName());
        setNickName(data.getNickName());
        setStatus(data.getStatus());
        setPropertyList(data.getPropertyList());
        setHomeName(data.getHomeName());
        setHomeId(data.getHomeId());
        setControlGroupMaster(data.isControlGroupMaster());
    }
}
