/*
 * Keeps the mesh scene editor's working state in one process-wide instance: the current scene, the
 * scene call result and the saved task list. Pages save a task list, and getNewList then marks
 * candidates already taken by other tasks and returns the ones still free. clear resets the state
 * and the helper.
 */
package com.aliyun.iot.ilop.page.device.mesh;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.JSModel;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskData;
import com.aliyun.iot.ilop.page.device.mesh.data.SelectDeviceData;
import com.aliyun.iot.meshscene.sdk.MeshSceneHelper;

import java.util.ArrayList;
import java.util.List;

public class MeshScenesLocalDataManage {

    public List<MeshScenesTaskData> meshScenesTaskData;
    public static MeshScenesLocalDataManage instance;
    public JSModel jsModel;
    public MeshScenesData sightBean;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads from
     * each building one.
     */
    public static MeshScenesLocalDataManage getInstance() {
        if (instance == null) {
            synchronized (MeshScenesLocalDataManage.class) {
                if (instance == null) {
                    instance = new MeshScenesLocalDataManage();
                }
            }
        }
        return instance;
    }

    //保存当前场景数据
    public void chooseScene(MeshScenesData sightBean) {
        this.sightBean = sightBean;
    }

    //清除
    public void clear() {
        // Everything is reset only when a task list has been saved; with no saved list, jsModel
        // and sightBean keep their values and the helper is not cleaned.
        if (meshScenesTaskData != null) {
            meshScenesTaskData.clear();
            meshScenesTaskData = null;
            jsModel = null;
            sightBean = null;
            MeshSceneHelper.getInstance().clean();
        }
    }

    public JSModel getJsModel() {
        // The fresh model is not stored, so changes made to it are lost unless it is passed to
        // setJsModel; getSightBean follows the same rule.
        if (jsModel == null) {
            return new JSModel();
        }
        return jsModel;
    }

    public void setJsModel(JSModel jsModel) {
        this.jsModel = jsModel;
    }

    public MeshScenesData getSightBean() {
        if (sightBean == null) {
            return new MeshScenesData();
        }
        return sightBean;
    }

    public void save(List<MeshScenesTaskData> meshScenesTaskData) {
        this.meshScenesTaskData = meshScenesTaskData;
    }

    /**
     * 当某单个任务的设备类型或者设备选中后，获取其余任务选择的设备，剔除这些设备
     *
     * @param category
     * @param selectlist
     * @return
     */
    public List<SelectDeviceData> getNewList(int category, List<SelectDeviceData> selectlist) {
        // Returns null, not the candidate list, when no tasks have been saved.
        if (meshScenesTaskData == null) {
            return null;
        }
        // Indices 0 and 1 are never scanned, and the task at index category is skipped; with five
        // tasks and category 3, only tasks 2 and 4 are checked.
        for (int taskIndex = 2; taskIndex < meshScenesTaskData.size(); taskIndex++) {
            if (taskIndex != category) {
                for (int deviceIndex = 0; deviceIndex < meshScenesTaskData.get(taskIndex).getDeviceDataList().size(); deviceIndex++) {
                    String deviceId = meshScenesTaskData.get(taskIndex).getDeviceDataList().get(deviceIndex).getDeviceid();
                    for (int selectIndex = 0; selectIndex < selectlist.size(); selectIndex++) {
                        if (selectlist.get(selectIndex).getId().equals(deviceId)) {
                            // A matched entry is labelled with the owning task's number,
                            // taskIndex - 1, as the scene page numbers its tasks.
                            selectlist.get(selectIndex).setTaskName(String.format(AApplication.getInstance().getString(R.string.mesh_scenes_job_name), taskIndex - 1));
                            // Marks are set on the caller's objects and never cleared here, so an
                            // entry stays excluded on later calls until setUse(false) is called.
                            selectlist.get(selectIndex).setUse(true);
                        }
                    }
                }
            }
        }
        // The result is a new list of the entries not marked used; the caller's list keeps all its
        // entries.
        List<SelectDeviceData> newSelectList = new ArrayList<>(selectlist.size());
        for (SelectDeviceData bean : selectlist) {
            if (!bean.isUse()) {
                newSelectList.add(bean);
            }
        }
        return newSelectList;
    }

}
