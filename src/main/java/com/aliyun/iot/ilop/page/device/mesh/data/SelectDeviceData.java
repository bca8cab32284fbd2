/*
 * Represents one candidate device in a selection list: icon, name, id, status, count, display
 * device list, flags for expanded, used elsewhere and selected, and the name of the task using it.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import com.aliyun.iot.meshscene.bean.DisplayDeviceItemBean;

import java.io.Serializable;
import java.util.List;

public class SelectDeviceData implements Serializable {


    public String iconUrl;
    public String name;
    /**
     * getNewList calls equals on this id, and its getter does not turn null into an empty string
     * as the name and icon getters do.
     */
    public String id;
    public boolean isExpanded;//是否折叠
    /**
     * Set to true by MeshScenesLocalDataManage.getNewList when another saved task holds this
     * device; that method never sets it back to false.
     */
    public boolean isUse;//是否其他任务中选择
    public boolean isSelect;//是否被选择
    /**
     * Filled by getNewList with the formatted name of the task that holds the device.
     */
    public String taskName;//被那个任务选择
    public String status;
    public int count;
    public List<DisplayDeviceItemBean> displayDeviceInfoList;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTaskName() {
        return taskName == null ? "" : taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DisplayDeviceItemBean> getDisplayDeviceInfoList() {
        return displayDeviceInfoList;
    }

    public void setDisplayDeviceInfoList(List<DisplayDeviceItemBean> displayDeviceInfoList) {
        this.displayDeviceInfoList = displayDeviceInfoList;
    }
}
