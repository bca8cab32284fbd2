/*
 * Groups a mesh SceneTransaction, a list of SightGroupTaskConfigDeviceBean devices, an int type
 * and a taskId into one object with getters and setters.
 */
package com.aliyun.iot.meshscene.bean;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;

import java.util.ArrayList;
import java.util.List;

public class RetryBean {

    public SceneTransaction sceneTransaction;
    public List<SightGroupTaskConfigDeviceBean> deviceList;
    public int type;
    public String taskId;

    /**
     * When deviceList is null, each call returns a new empty ArrayList that is not stored, so
     * anything added to it is lost. Call setDeviceList first to get a list that persists.
     */
    public List<SightGroupTaskConfigDeviceBean> getDeviceList() {
        return deviceList == null ? new ArrayList<SightGroupTaskConfigDeviceBean>() : deviceList;
    }

    public SceneTransaction getSceneTransaction() {
        return sceneTransaction;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public int getType() {
        return type;
    }

    public void setDeviceList(List<SightGroupTaskConfigDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public void setSceneTransaction(SceneTransaction sceneTransaction) {
        this.sceneTransaction = sceneTransaction;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
