/*
 * Loads a mesh scene's detail from the cloud and turns each task into view data with ordered
 * properties, actions and device ids. It then hands that list to a weakly held view. The same task
 * data flows back out through getSightTaskBean for preview and save, and through the
 * relation-object array for action queries. A successful load records the chosen scene in
 * MeshScenesLocalDataManage and initialises MeshSceneHelper with every task. taskActionQuery,
 * onPreviewTask and save read that stored scene, so a load must have succeeded before they are
 * called. View calls made from network callbacks are posted to the main thread, and each one first
 * re-checks that the weak view reference is still alive.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.detail;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.MeshScenesLocalDataManage;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesDeviceData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData;
import com.aliyun.iot.ilop.page.device.mesh.data.SightRelObjDTO;
import com.aliyun.iot.meshscene.bean.DataSpecsBean;
import com.aliyun.iot.meshscene.bean.DataSpecsListBean;
import com.aliyun.iot.meshscene.bean.DisplayDeviceItemBean;
import com.aliyun.iot.meshscene.bean.ObjRelDetailItemBean;
import com.aliyun.iot.meshscene.bean.SightDetailBean;
import com.aliyun.iot.meshscene.bean.SightTaskBean;
import com.aliyun.iot.meshscene.bean.TaskTaskactionBean;
import com.aliyun.iot.meshscene.sdk.MeshSceneHelper;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.meshscene.task.clound.SaveSceneCloundCallBack;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presenter for the scene detail screen. It keeps the parsed task list and the last save type as
 * shared state between requests and their asynchronous callbacks.
 */
public class MeshScenesPresenter implements MeshScenesContract.Presenter {

    /**
     * 任务属性标识
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Identifier {
        /**
         * These three keys give the fixed front-of-list order used by
         * getCollectionTaskTaskactionBeans. Every switch identifier from SwitchManager is stored
         * under POWERSTATE there.
         */
        String POWERSTATE = "powerstate";
        String BRIGHTNESS = "brightness";
        String COLORTEMPERATURE = "colorTemperature";
    }

    /**
     * Held weakly so pending requests do not keep the view alive. Every callback must re-read
     * get(), because the view can be collected between the request and its reply.
     */
    public WeakReference<MeshScenesContract.View> view;
    /**
     * Tasks parsed by the most recent successful getSceneDetail, or null before the first one.
     * Each load replaces the list wholesale, and loadDataSuccess hands this same list to the view.
     */
    public List<MeshScenesTaskData> list;
    /**
     * Save type from the latest save call. It is read later by cloundCallBack.saveSuccess, which
     * reports completion with whatever value is current at that time.
     */
    public int type;

    public MeshScenesPresenter(MeshScenesContract.View view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Reorders actions so the switch, brightness and colour temperature entries come first, in
     * that order, followed by the remaining actions in first-seen order. For example,
     * [colorTemperature, X, someSwitch, brightness] yields [someSwitch, brightness,
     * colorTemperature, X].
     */
    private List<TaskTaskactionBean> getCollectionTaskTaskactionBeans(List<TaskTaskactionBean> taskTaskactionBeanList) {
        int size = taskTaskactionBeanList.size();
        List<TaskTaskactionBean> tempList = new ArrayList<>(size);
        Map<String, TaskTaskactionBean> tempMap = new LinkedHashMap<>(taskTaskactionBeanList.size());
        for (TaskTaskactionBean taskTaskactionBean : taskTaskactionBeanList) {
            // Every identifier in the switch list lands on the same key. If several switches
            // appear, the last one replaces the earlier ones, and the output holds only that one.
            // A replaced key keeps its original insertion position.
            if (SwitchManager.getSwitchList().contains(taskTaskactionBean.getIdentifier())) {
                tempMap.put(Identifier.POWERSTATE, taskTaskactionBean);
            } else {
                tempMap.put(taskTaskactionBean.getIdentifier(), taskTaskactionBean);
            }
        }
        // Identifiers absent from the map are skipped, so an action list without brightness simply
        // has no such entry.
        List<String> identifierList = Arrays.asList(Identifier.POWERSTATE, Identifier.BRIGHTNESS, Identifier.COLORTEMPERATURE);
        for (String identifier : identifierList) {
            TaskTaskactionBean taskTaskactionBean = tempMap.get(identifier);
            if (taskTaskactionBean != null) {
                tempList.add(taskTaskactionBean);
            }
        }
        // The LinkedHashMap keySet iterates in first-insertion order, so the leftover actions keep
        // the order they had in the input.
        Set<String> keySet = tempMap.keySet();
        for (String key : keySet) {
            if (!identifierList.contains(key)) {
                tempList.add(tempMap.get(key));
            }
        }
        return tempList;
    }

    /**
     * Builds the task bean used for preview and save from the task data and the scene identity.
     * A missing property list or device list reads as empty through the task data's getters.
     */
    private SightTaskBean getSightTaskBean(String homeId, String sightId, int sightNumber, MeshScenesTaskData meshScenesTaskData) {
        SightTaskBean taskBean = new SightTaskBean();
        taskBean.setHomeId(homeId);
        taskBean.setCategoryKey(meshScenesTaskData.getCategoryKey());
        taskBean.setSightId(sightId);
        taskBean.setSightNumber(sightNumber);
        taskBean.setTaskName(meshScenesTaskData.getTaskName());
        taskBean.setTaskId(meshScenesTaskData.getTaskId());
        taskBean.setDeviceCount(meshScenesTaskData.getDeviceCount());
        taskBean.setSightRelObjDTOList(getSightRelObjDTOListArray(meshScenesTaskData));
        // Backed by a LinkedHashMap, so the properties keep the order of the property list. Switch
        // entries come first in that list after getProperDataList has run.
        Map<String, Object> targetPropertiesMap = new LinkedHashMap<>();
        JSONObject targetProperties = new JSONObject(targetPropertiesMap);
        List<MeshScenesTaskProperData> properList = meshScenesTaskData.getProperDataList();
        for (MeshScenesTaskProperData properData : properList) {
            //如果是开关且值为 0（关），那么清空原来放入的属性，只放入开关属性
            if (SwitchManager.getSwitchList().contains(properData.getProperKey())) {
                // Only values whose string form is exactly "0" match, such as the integer 0 or the
                // string "0". For example, [switch=0, brightness=50] produces {switch:0}, while
                // [switch=1, brightness=50] produces both entries.
                if (String.valueOf(properData.getProperValue()).equals("0")) {
                    targetProperties.clear();
                    targetProperties.put(properData.getProperKey(), properData.getProperValue());
                    break;
                } else {
                    targetProperties.put(properData.getProperKey(), properData.getProperValue());
                }
            } else {
                targetProperties.put(properData.getProperKey(), properData.getProperValue());
            }
        }
        taskBean.setTargetProperties(targetProperties);
        return taskBean;
    }

    /**
     * Converts tasks from index previousSize up to the end. With five tasks and previousSize 2,
     * indices 2, 3 and 4 give three beans. If previousSize is at least the size, the result is an
     * empty list.
     */
    private List<SightTaskBean> getSightTaskBeans(List<MeshScenesTaskData> meshScenesTaskDataList, String homeId, String sightId, int sightNumber, int previousSize) {
        List<SightTaskBean> sightTaskBeans = new ArrayList<>();
        // A null input gives null rather than an empty list, and callers pass that null straight
        // on.
        if (meshScenesTaskDataList == null)
            return null;
        //从下标 previousSize 开始转换
        for (int i = previousSize; i < meshScenesTaskDataList.size(); i++) {
            sightTaskBeans.add(getSightTaskBean(homeId, sightId, sightNumber, meshScenesTaskDataList.get(i)));
        }
        return sightTaskBeans;
    }

    /**
     * Queries the scene detail, rebuilds the task list, records the scene as the current one and
     * initialises MeshSceneHelper. Loading is dismissed only inside the posted view callbacks.
     */
    @Override
    public void getSceneDetail(String homeId, String sightId, int sightNumber) {
        if (view == null || view.get() == null)
            return;
        if (NetworkUtils.isNetworkConnected()) {
            view.get().showLoading();
            MeshScenesManager.getInstance().sightDetailQuery(sightId, sightNumber, new MeshScenesManagerCallback<SightDetailBean>() {
                @Override
                public void success(SightDetailBean sightDetailBean) {
                    // The success callback is not posted to the main thread here. Only
                    // loadDataSuccess posts; parsing runs on the thread that delivers the
                    // callback.
                    if (view == null || view.get() == null)
                        return;
                    // Parsing must finish first because it fills the list field. The helper is
                    // then initialised from that list with offset 0, which means all tasks, and
                    // loadDataSuccess passes the same list to the view.
                    getSceneDetail(sightDetailBean);
                    //初始化mesh scene helper
                    MeshSceneHelper.getInstance().init(homeId, sightId, sightNumber, getSightTaskBeans(list, homeId, sightId, sightNumber, 0));
                    loadDataSuccess();
                }

                @Override
                public void failure(int errcode, String message) {
                    // A non-zero errcode with a non-empty message shows that message; for example,
                    // code 500 with "timeout" shows "timeout". Code 0, or an empty message, falls
                    // back to the generic network-exception string.
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        if (view == null || view.get() == null)
                            return;
                        view.get().dismissLoading();
                        if (errcode != 0 && !TextUtils.isEmpty(message)) {
                            view.get().showToast(message);
                        } else {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }
                    });
                }

                // Maps each server task to a MeshScenesTaskData, then stores the scene's identity
                // so later calls can read it through getSightBean.
                private void getSceneDetail(SightDetailBean sightDetailBean) {
                    Log.i("MeshScenesTag", "getSceneDetail success");
                    Log.i("MeshScenesTag", JSON.toJSONString(sightDetailBean));
                    list = new ArrayList<>();
                    if (sightDetailBean.getSightGroupTaskList() != null) {
                        List<SightTaskBean> sightGroupTaskList = sightDetailBean.getSightGroupTaskList();
                        for (int i = 0; i < sightGroupTaskList.size(); i++) {
                            MeshScenesTaskData scenesTaskData = new MeshScenesTaskData();
                            SightTaskBean sightTaskBean = sightGroupTaskList.get(i);
                            // A null task still adds an empty MeshScenesTaskData below. This keeps
                            // the list positions aligned with the server's task list.
                            if (sightTaskBean != null) {
                                scenesTaskData.setTaskId(sightTaskBean.getTaskId());
                                scenesTaskData.setCategoryKey(sightTaskBean.getCategoryKey());
                                scenesTaskData.setTaskName(sightTaskBean.getTaskName());
                                scenesTaskData.setDeviceCount(sightTaskBean.getDeviceCount());
                                List<MeshScenesTaskProperData> properList = getProperDataList(sightTaskBean.getTargetProperties());
                                scenesTaskData.setProperDataList(properList);
                                JSONArray sightRelObjDTOList = sightTaskBean.getSightRelObjDTOList();
                                // Only the first relation object is read; any further entries in
                                // the array are ignored.
                                if (sightRelObjDTOList != null && sightRelObjDTOList.size() > 0) {
                                    scenesTaskData.setObjRelType(((JSONObject) sightRelObjDTOList.get(0)).getString("objRelType"));
                                    JSONObject deviceBaseInfo = ((JSONObject) sightRelObjDTOList.get(0)).getJSONObject("deviceBaseInfo");
                                    if (deviceBaseInfo != null) {
                                        JSONObject actionObject = deviceBaseInfo.getJSONObject("propertyDTOMap");
                                        // Icon, product name and category key are taken only when
                                        // the property definition map exists. This category key
                                        // replaces the one copied from the task bean above.
                                        if (actionObject != null) {
                                            scenesTaskData.setTaskIconUrl(deviceBaseInfo.getString("imageUrl"));
                                            scenesTaskData.setProductName(deviceBaseInfo.getString("categoryName"));
                                            scenesTaskData.setCategoryKey(deviceBaseInfo.getString("categoryKey"));
                                            // Actions are built only for properties present in
                                            // both the task's target properties and the definition
                                            // map, in property-list order, then reordered.
                                            List<TaskTaskactionBean> actionList = getActionList(actionObject, properList);
                                            scenesTaskData.setActionList(actionList);
                                        }
                                    }
                                    JSONArray displayDeviceInfos = ((JSONObject) sightRelObjDTOList.get(0)).getJSONArray("displayDeviceInfos");
                                    if (displayDeviceInfos != null) {
                                        scenesTaskData.setDisplayDeviceInfos(displayDeviceInfos.toJavaList(DisplayDeviceItemBean.class));
                                    }
                                    JSONArray objRelDetailList = ((JSONObject) sightRelObjDTOList.get(0)).getJSONArray("objRelDetailList");
                                    if (objRelDetailList != null) {
                                        scenesTaskData.setObjRelDetailList(objRelDetailList.toJavaList(ObjRelDetailItemBean.class));
                                    }
                                } else {
                                    // With no relation objects the parsed properties are
                                    // discarded, so such a task has a null property list.
                                    // getProperDataList then reads it as empty.
                                    scenesTaskData.setProperDataList(null);
                                }
                                // Device ids come from the first relation object's objRelList.
                                // Without relation objects, the device list is left as the new
                                // object holds it.
                                if (sightRelObjDTOList != null && sightRelObjDTOList.size() > 0)
                                    scenesTaskData.setDeviceDataList(getDeviceDataList(((JSONObject) sightRelObjDTOList.get(0)).getJSONArray("objRelList")));
                            }
                            list.add(scenesTaskData);
                        }
                    }
                    //记录当前选中的场景
                    MeshScenesData meshScenesData = new MeshScenesData();
                    // The stored scene is what taskActionQuery, onPreviewTask and save later read
                    // for home id, scene id and number.
                    meshScenesData.setHomeId(sightDetailBean.getHomeId());
                    meshScenesData.setSceneName(sightDetailBean.getName());
                    meshScenesData.setSceneid(sightDetailBean.getSightId());
                    meshScenesData.setSceneNumber(sightDetailBean.getSightNumber());
                    meshScenesData.setDescription(sightDetailBean.getDescription());
                    MeshScenesLocalDataManage.getInstance().chooseScene(meshScenesData);
                }

                // Turns target properties into list entries. Switch keys are inserted at index 0,
                // so {brightness, someSwitch} becomes [someSwitch, brightness]. Two switches end
                // up in reverse of their key order.
                private List<MeshScenesTaskProperData> getProperDataList(JSONObject targetProperties) {
                    ArrayList<MeshScenesTaskProperData> data = new ArrayList<>();
                    if (targetProperties == null)
                        return data;
                    Set<String> keySet = targetProperties.keySet();
                    for (String str : keySet) {
                        MeshScenesTaskProperData meshScenesTaskData = new MeshScenesTaskProperData();
                        meshScenesTaskData.setProperKey(str);
                        meshScenesTaskData.setProperValue(targetProperties.get(str));
                        if (SwitchManager.getSwitchList().contains(meshScenesTaskData.getProperKey())) {
                            data.add(0, meshScenesTaskData);
                        } else {
                            data.add(meshScenesTaskData);
                        }
                    }
                    return data;
                }

                /**
                 * 按 properList 的顺序从属性定义中构建动作列表
                 */
                private List<TaskTaskactionBean> getActionList(JSONObject targetProperties, List<MeshScenesTaskProperData> properList) {
                    List<TaskTaskactionBean> actionList = new ArrayList<>();
                    // A null or empty definition map, or a null property list, gives an empty
                    // action list.
                    if (targetProperties == null || properList == null || targetProperties.size() == 0)
                        return actionList;
                    for (int i = 0; i < properList.size(); i++) {
                        // The property key looks up its definition object. Keys with no definition
                        // are skipped rather than producing an empty action.
                        JSONObject jsonObject = targetProperties.getJSONObject(properList.get(i).getProperKey());
                        if (jsonObject == null) {
                            continue;
                        }
                        TaskTaskactionBean taskTaskactionBean = new TaskTaskactionBean();
                        taskTaskactionBean.setDataType(jsonObject.getString("dataType"));
                        JSONObject dataSpecs = jsonObject.getJSONObject("dataSpecs");
                        if (dataSpecs != null) {
                            DataSpecsBean dataSpecsBean = new DataSpecsBean();
                            dataSpecsBean.setUnit(dataSpecs.getString("unit"));
                            dataSpecsBean.setDataType(dataSpecs.getString("dataType"));
                            taskTaskactionBean.setDataSpecs(dataSpecsBean);
                        }

                        JSONArray dataSpecsArray = jsonObject.getJSONArray("dataSpecsArray");
                        if (dataSpecsArray != null) {
                            List<DataSpecsListBean> dataSpecsListBeanList = new ArrayList<>();
                            for (int j = 0; j < dataSpecsArray.size(); j++) {
                                DataSpecsListBean dataSpecsListBean = new DataSpecsListBean();
                                // Each dataSpecsArray element is cast to JSONObject and becomes
                                // one named value option for the action.
                                JSONObject object = (JSONObject) dataSpecsArray.get(j);
                                dataSpecsListBean.setName(object.getString("name"));
                                dataSpecsListBean.setValue(object.getInteger("value"));
                                dataSpecsListBean.setDataType(object.getString("dataType"));
                                dataSpecsListBeanList.add(dataSpecsListBean);
                            }
                            taskTaskactionBean.setDataSpecsList(dataSpecsListBeanList);
                        }

                        taskTaskactionBean.setIdentifier(jsonObject.getString("identifier"));
                        taskTaskactionBean.setName(jsonObject.getString("name"));
                        actionList.add(taskTaskactionBean);
                    }
                    // The same fixed ordering is applied to taskActionQuery's server result, so
                    // both paths present actions alike.
                    List<TaskTaskactionBean> taskTaskactionBeans = getCollectionTaskTaskactionBeans(actionList);
                    Log.i("MeshScenesTag", "getActionList success");
                    Log.i("MeshScenesTag", JSON.toJSONString(taskTaskactionBeans));
                    return taskTaskactionBeans;
                }

                // Every objRelList element is cast to String and taken as one device id, giving
                // one MeshScenesDeviceData per entry in array order.
                private ArrayList<MeshScenesDeviceData> getDeviceDataList(JSONArray objRelList) {
                    ArrayList<MeshScenesDeviceData> data = new ArrayList<>();
                    if (objRelList == null)
                        return data;
                    for (int j = 0; j < objRelList.size(); j++) {
                        String deviceId = (String) objRelList.get(j);
                        MeshScenesDeviceData meshScenesDeviceData = new MeshScenesDeviceData();
                        meshScenesDeviceData.setDeviceid(deviceId);
                        data.add(meshScenesDeviceData);
                    }
                    return data;
                }
            });
        } else {
            // Offline, only a toast is shown and no request is made, so the current list stays
            // unchanged.
            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    /**
     * Wraps the task's relation type and its device ids into a one-element array, the shape read
     * back in getSceneDetail. The local list here shadows the list field.
     */
    public JSONArray getSightRelObjDTOListArray(MeshScenesTaskData data) {
        JSONArray sightRelObjDTOList = new JSONArray();
        SightRelObjDTO sightRelObjDTO = new SightRelObjDTO();
        sightRelObjDTO.setObjRelType(data.getObjRelType());
        List<MeshScenesDeviceData> deviceDataList = data.getDeviceDataList();
        ArrayList<String> list = new ArrayList<>(deviceDataList.size());
        for (MeshScenesDeviceData deviceData : deviceDataList) {
            list.add(deviceData.getDeviceid());
        }
        sightRelObjDTO.setObjRelList(list);
        sightRelObjDTOList.add(sightRelObjDTO);
        return sightRelObjDTOList;
    }


    /**
     * Asks the server for the actions available to a task's devices. The position and switchName
     * are passed through unchanged to the view with the reordered result.
     */
    @Override
    public void taskActionQuery(String homeId, String taskId, MeshScenesTaskData data, int postion, String switchName) {
        if (NetworkUtils.isNetworkConnected()) {
            if (view != null && view.get() != null)
                view.get().showLoading();
            // This depends on a scene already recorded by a successful getSceneDetail, because the
            // scene id comes from the stored scene.
            MeshScenesData sceneBean = MeshScenesLocalDataManage.getInstance().getSightBean();
            MeshScenesManager.getInstance().taskactionQuery(homeId, sceneBean.getSceneid(), taskId, getSightRelObjDTOListArray(data), new MeshScenesManagerCallback<List<TaskTaskactionBean>>() {
                @Override
                public void success(List<TaskTaskactionBean> taskTaskactionBeanList) {
                    // The reply is posted to the main thread before touching the view. If the view
                    // is gone, the result is dropped.
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        Log.i("MeshScenesTag", "taskActionQuery success" + (taskTaskactionBeanList == null ? "null" : JSON.toJSONString(taskTaskactionBeanList)));
                        if (view != null && view.get() != null) {
                            view.get().dismissLoading();
                            // The server list is put into the same fixed order used when the scene
                            // was loaded. A null list is treated as empty.
                            List<TaskTaskactionBean> taskTaskactionBeans = getCollectionTaskTaskactionBeans(taskTaskactionBeanList == null ? new ArrayList<TaskTaskactionBean>() : taskTaskactionBeanList);
                            view.get().loadTaskActionDataSuccess(taskTaskactionBeans, postion, switchName);
                        }
                    });
                }

                @Override
                public void failure(int errcode, String message) {
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        Log.i("MeshScenesTag", "taskActionQuery failure :" + errcode + " message=" + message);
                        if (view == null || view.get() == null)
                            return;
                        view.get().dismissLoading();
                        // Uses the same toast rule as the scene-detail failure: a non-zero code
                        // with a message shows the message, and otherwise the generic network
                        // string.
                        if (errcode != 0 && !TextUtils.isEmpty(message)) {
                            view.get().showToast(message);
                        } else {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        }
                    });
                }
            });
        } else {
            // Offline, only the toast is shown and the loading indicator is never raised.
            if (view != null && view.get() != null)
                view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }


    /**
     * 预览
     */
    @Override
    public void onPreviewTask(MeshScenesTaskData data) {
        if (view == null || view.get() == null)
            return;
        // The scene identity comes from the stored scene, so the preview bean matches what save
        // would send for the same task.
        MeshScenesData sceneBean = MeshScenesLocalDataManage.getInstance().getSightBean();
        SightTaskBean sightTaskBean = getSightTaskBean(sceneBean.getHomeId(), sceneBean.getSceneid(), sceneBean.getSceneNumber(), data);
        Log.i("MeshScenesTag", "onPreviewTask data is null =" + (data == null));
        // The preview is sent with no callback and no loading indicator, and there is no network
        // check here.
        MeshScenesManager.getInstance().previewTask(sightTaskBean);
    }

    /**
     * Saves the edited tasks and stores type for the completion callback. The result arrives
     * through cloundCallBack rather than a return value.
     */
    @Override
    public void save(List<MeshScenesTaskData> dataList, int type) {
        // The stored scene is read before the view check, so it must exist even when the view is
        // gone.
        MeshScenesData sceneBean = MeshScenesLocalDataManage.getInstance().getSightBean();
        if (view == null || view.get() == null)
            return;
        view.get().showLoading();
        // Conversion starts at index 2, so the first two tasks of dataList are not sent. With four
        // tasks, only indices 2 and 3 are saved.
        List<SightTaskBean> taskBeans = getSightTaskBeans(dataList, sceneBean.getHomeId(), sceneBean.getSceneid(), sceneBean.getSceneNumber(), 2);
        Log.i("MeshScenesTag", "save data model");
        Log.i("MeshScenesTag", JSON.toJSONString(taskBeans));
        save(type, taskBeans);
    }

    /**
     * 更改情景描述的内容
     */
    @Override
    public void updateScenesDescription(String sceneid, int number, String description) {
        if (view == null || view.get() == null)
            return;
        if (NetworkUtils.isNetworkConnected()) {
            view.get().showLoading();
            // The description is sent with the user's currently selected home id and the given
            // scene id. The number parameter is not passed on.
            MeshScenesManager.getInstance().sceneNameUpdate(UserHomeCachHelper.userSelectHomeId(), sceneid, description, new MeshScenesManagerCallback<Object>() {

                @Override
                public void success(Object o) {
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        Log.i("MeshScenesTag", "updateScenesDescription success data = " + (o == null ? "null" : JSON.toJSONString(o)));
                        if (view == null || view.get() == null)
                            return;
                        // Success only dismisses loading; the view is not told about the new
                        // description.
                        view.get().dismissLoading();
                    });
                }

                @Override
                public void failure(int errcode, String message) {
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        Log.i("MeshScenesTag", "updateScenesDescription failure code = " + errcode + " message=" + message);
                        if (view == null || view.get() == null)
                            return;
                        view.get().dismissLoading();
                        // Failure always shows the generic network string, whatever errcode and
                        // message the server returned.
                        view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                    });
                }
            });
        } else {
            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }

    /**
     * A single callback instance passed to every MeshSceneHelper save. Both outcomes post to the
     * main thread and re-check the view.
     */
    public SaveSceneCloundCallBack cloundCallBack = new SaveSceneCloundCallBack() {
        @Override
        public void saveSuccess() {
            ThreadPool.MainThreadHandler.getInstance().post(() -> {
                Log.i("MeshScenesTag", "SaveSceneCloundCallBack saveSuccess");
                if (view == null || view.get() == null)
                    return;
                view.get().dismissLoading();
                // type is read when the callback runs, so it reports the value set by the most
                // recent save call.
                view.get().saveComplete(type);
            });
        }

        @Override
        public void saveFailure(List<SightTaskBean> failList) {
            ThreadPool.MainThreadHandler.getInstance().post(() -> {
                Log.i("MeshScenesTag", "SaveSceneCloundCallBack saveFailure" + (failList == null ? 0 : failList.size()));
                if (view == null || view.get() == null)
                    return;
                view.get().dismissLoading();
                // The list of failed tasks is only logged by size, and the user sees a generic
                // save-failed message.
                view.get().showToast(AApplication.getInstance().getString(R.string.home_save_fail));
            });
        }
    };

    /**
     * type is assigned before starting the save because saveSuccess reads it once the helper
     * reports back.
     */
    private void save(int type, List<SightTaskBean> sightTaskBeanList) {
        this.type = type;
        MeshSceneHelper.getInstance().save(sightTaskBeanList, cloundCallBack);
    }

    /**
     * Posts to the main thread and hands the current list field to the view, after dismissing the
     * loading indicator started in getSceneDetail.
     */
    private void loadDataSuccess() {
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            if (view != null && view.get() != null) {
                view.get().dismissLoading();
                Log.i("MeshScenesTag", "loadDataSuccess");
                view.get().loadDataSuccess(list);
            }
        });
    }

}
