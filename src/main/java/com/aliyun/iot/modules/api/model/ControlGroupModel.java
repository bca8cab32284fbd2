/*
 * Holds one control group: its status, total and online device counts, element identity, group
 * address, master device, product details and a list of property models. Most members are plain
 * public fields with matching getters and setters. setDeviceOnlineCnt is the one setter that
 * checks its input: it bounds the online count by deviceCnt as it stands at call time, so
 * deviceCnt must be set first.
 */
package com.aliyun.iot.modules.api.model;

import java.util.List;

public class ControlGroupModel extends BaseModel {
    public String controlGroupStatus;
    /**
     * Upper bound read by setDeviceOnlineCnt; lowering it later does not re-clamp an online count
     * already stored.
     */
    public int deviceCnt;
    public int deviceOnlineCnt;
    public String elementId;
    public String elementType;
    public int groupAddress;
    /**
     * Its accessors are isLowPower() and setLowPower(boolean), with no getIsLowPower form.
     */
    public boolean isLowPower;
    public String masterDeviceIotId;
    public String name;
    public String productImage;
    public String productKey;
    public List<BaseDevicePropertyModel> propertyList;
    public String protocol;

    public String getControlGroupStatus() {
        return controlGroupStatus;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public String getElementId() {
        return elementId;
    }

    public String getElementType() {
        return elementType;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public String getMasterDeviceIotId() {
        return masterDeviceIotId;
    }

    public String getName() {
        return name;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductKey() {
        return productKey;
    }

    public List<BaseDevicePropertyModel> getPropertyList() {
        return propertyList;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isLowPower() {
        return isLowPower;
    }

    public void setControlGroupStatus(String controlGroupStatus) {
        this.controlGroupStatus = controlGroupStatus;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    /**
     * Clamps the value into the range 0 to deviceCnt. With deviceCnt 5, an input of -2 stores 0, 7
     * stores 5 and 3 stores 3. While deviceCnt is still its default 0, every input stores 0.
     * Writing the public field directly skips this check.
     */
    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        if(deviceOnlineCnt < 0){
            this.deviceOnlineCnt = 0;
        }else {
            if(deviceOnlineCnt > deviceCnt){
                this.deviceOnlineCnt = deviceCnt;
            }else {
                this.deviceOnlineCnt = deviceOnlineCnt;
            }
        }
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setLowPower(boolean lowPower) {
        isLowPower = lowPower;
    }

    public void setMasterDeviceIotId(String masterDeviceIotId) {
        this.masterDeviceIotId = masterDeviceIotId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setPropertyList(List<BaseDevicePropertyModel> propertyList) {
        this.propertyList = propertyList;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
