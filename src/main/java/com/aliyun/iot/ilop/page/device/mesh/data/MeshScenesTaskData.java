/*
 * Describes one task of a mesh scene: its number, relation type, category, product and task names,
 * icon, id and device count, plus lists of display devices, actions, relation details, chosen
 * devices and rendered properties. Unlike the scene and device beans, it is not serializable.
 * MeshScenesLocalDataManage reads the chosen devices of saved tasks so that a device already held
 * by one task is removed from another task's candidates.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import com.aliyun.iot.meshscene.bean.DisplayDeviceItemBean;
import com.aliyun.iot.meshscene.bean.ObjRelDetailItemBean;
import com.aliyun.iot.meshscene.bean.TaskTaskactionBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MeshScenesTaskData {

    public int key;//任务编号，从0开始
    /**
     * Expected to hold one of the ObjRelType strings; the setter does not check the value.
     */
    public String objRelType;//关联类型，
    public String categoryKey;//任务分类
    public String productName;//产品名称
    public String taskName;//任务名称
    public String taskIconUrl;//任务图标Url
    public String taskId;//task id,
    public int deviceCount;// 当前场景下设备的数量
    public List<DisplayDeviceItemBean> displayDeviceInfos;
    public List<TaskTaskactionBean> actionList; // 和dis接口script一致
    public List<ObjRelDetailItemBean> objRelDetailList; //和dis接口script一致
    public List<MeshScenesDeviceData> deviceDataList;//选中的设备
    public List<MeshScenesTaskProperData> properDataList;//页面渲染

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Returns the field as is, unlike the name and icon getters, so null stays null; the same
     * holds for the category key, task id and the display, action and relation lists.
     */
    public String getObjRelType() {
        return objRelType;
    }

    public void setObjRelType(String objRelType) {
        this.objRelType = objRelType;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setProductName(String productName) {

        this.productName = productName;
    }

    public String getTaskName() {
        return taskName == null ? "" : taskName;
    }

    public void setTaskName(String taskName) {

        this.taskName = taskName;
    }

    public String getTaskIconUrl() {
        return taskIconUrl == null ? "" : taskIconUrl;
    }

    public void setTaskIconUrl(String taskIconUrl) {
        this.taskIconUrl = taskIconUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public List<DisplayDeviceItemBean> getDisplayDeviceInfos() {
        return displayDeviceInfos;
    }

    public void setDisplayDeviceInfos(List<DisplayDeviceItemBean> displayDeviceInfos) {
        this.displayDeviceInfos = displayDeviceInfos;
    }

    public List<TaskTaskactionBean> getActionList() {
        return actionList;
    }

    public void setActionList(List<TaskTaskactionBean> actionList) {
        this.actionList = actionList;
    }

    public List<ObjRelDetailItemBean> getObjRelDetailList() {
        return objRelDetailList;
    }

    public void setObjRelDetailList(List<ObjRelDetailItemBean> objRelDetailList) {
        this.objRelDetailList = objRelDetailList;
    }

    /**
     * A null list comes back as a new empty list that is not stored. getNewList relies on this to
     * treat a task with no devices as empty, and items added to the returned list are lost.
     */
    public List<MeshScenesDeviceData> getDeviceDataList() {
        if (deviceDataList == null) {
            return new ArrayList<>();
        }
        return deviceDataList;
    }

    public void setDeviceDataList(List<MeshScenesDeviceData> deviceDataList) {
        this.deviceDataList = deviceDataList;
    }

    public List<MeshScenesTaskProperData> getProperDataList() {
        // Same rule as getDeviceDataList: edits to the empty list are not kept unless it is passed
        // to setProperDataList.
        if (properDataList == null) {
            return new ArrayList<>();
        }
        return properDataList;
    }

    public void setProperDataList(List<MeshScenesTaskProperData> properDataList) {
        this.properDataList = properDataList;
    }

    /**
     * SOURCE retention keeps this out of the compiled class; it only groups the three relation
     * type strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ObjRelType {
        //设备
        String DEVICE = "DEVICE";
        //组
        String DEVICE_CONTROL_GROUP = "DEVICE_CONTROL_GROUP";
        //房间Room
        String ROOM = "ROOM";
    }

}
