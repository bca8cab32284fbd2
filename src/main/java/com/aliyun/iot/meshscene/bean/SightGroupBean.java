/*
 * Describes one group: groupId, groupName, categoryKey, a deviceCount, an int selected marker and
 * a list of DisplayDeviceItemBean entries. It implements Serializable, and its string getters map
 * null to "".
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;
import java.util.List;

public class SightGroupBean implements Serializable {

    public String categoryKey;
    /**
     * deviceCount is stored separately from displayDeviceInfoList and nothing here keeps the two
     * in step, so the count can differ from the list size.
     */
    public int deviceCount;
    public String groupId;
    public String groupName;
    public int selected;
    public List<DisplayDeviceItemBean> displayDeviceInfoList;

    public String getCategoryKey() {
        return categoryKey == null ? "" : categoryKey;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    /**
     * This getter returns the stored list as is, with no empty-list default, so it can be null.
     */
    public List<DisplayDeviceItemBean> getDisplayDeviceInfoList() {
        return displayDeviceInfoList;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
