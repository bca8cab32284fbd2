/*
 * Describes one device: iotId, productKey, groupId and roomId, display strings such as nickName,
 * productName and productImage, a categoryKey, a groupFlag string, a status and an int selected
 * marker. It implements Serializable, and most string getters map a null field to "".
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;

public class SightDeviceBean implements Serializable {

    public String categoryKey;
    public String groupFlag;
    public String groupId;
    public String iotId;
    public String nickName;
    public String productImage;
    public String productKey;
    public String productName;
    public String roomId;
    /**
     * selected is an int rather than a boolean and defaults to 0 when not set. This class attaches
     * no meaning to any of its values.
     */
    public int selected;
    public String status;

    public String getCategoryKey() {
        return categoryKey == null ? "" : categoryKey;
    }

    public String getGroupFlag() {
        return groupFlag == null ? "" : groupFlag;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public String getIotId() {
        return iotId == null ? "" : iotId;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public String getProductImage() {
        return productImage == null ? "" : productImage;
    }

    public String getProductKey() {
        return productKey == null ? "" : productKey;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public String getRoomId() {
        return roomId == null ? "" : roomId;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * getStatus is the only getter here that returns its field unchanged, so status is the one
     * string in this class that may come back null.
     */
    public String getStatus() {
        return status;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setGroupFlag(String groupFlag) {
        this.groupFlag = groupFlag;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
