/*
 * Base for device list entries, filled by fastjson through public fields and setters. Setters
 * exist for the values code changes after parsing (ids, names, product key and image, status, the
 * update flag and the property list), while product, category and network fields are read-only.
 */
package com.aliyun.iot.modules.api.model;

import java.util.List;

/**
 * A device as the cloud lists it: identity, product, names, state and its properties.
 */
public class BaseDeviceModel extends BaseModel {
    public String iotId;
    public String deviceName;
    public String nickName;
    public String productKey;
    public String productName;
    public String productImage;
    public String categoryImage;
    public String netType;
    public String nodeType;
    public String thingType;
    public String protocol;
    /**
     * Kept as the raw int from the answer; its values are not decoded here.
     */
    public int status;
    public String panelPageRouterUrl;
    /**
     * Comes from the answer, and setNeedUpdate lets code change it after parsing.
     */
    public boolean needUpdate;
    /**
     * Stays null when the answer has no propertyList key.
     */
    public List<BaseDevicePropertyModel> propertyList;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getNetType() {
        return netType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getThingType() {
        return thingType;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPanelPageRouterUrl() {
        return panelPageRouterUrl;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public List<BaseDevicePropertyModel> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<BaseDevicePropertyModel> propertyList) {
        this.propertyList = propertyList;
    }
}
