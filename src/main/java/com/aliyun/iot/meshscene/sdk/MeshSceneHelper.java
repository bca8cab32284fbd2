/*
 * Coordinates mesh scene work through one lazily created shared instance: binding switch keys to
 * scene numbers on a device, saving edited scene tasks to the cloud, and pushing the cloud scene
 * config down to devices. init stores the home id, scene id, scene number and a copy of the
 * current task list. save diffs a new task list against that copy into update, insert and delete
 * lists and starts a cloud save task. synchronizeToDevcie fetches the group config and starts a
 * device sync task, or retries the previous one, while clean stops both tasks; because all of
 * these read public fields, init has to run before save and synchronizeToDevcie.
 */
package com.aliyun.iot.meshscene.sdk;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.alibaba.ailabs.iot.mesh.SceneTransaction.SceneTransactionCallback;
import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.meshscene.bean.IdentifyListItemBean;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDTO;
import com.aliyun.iot.meshscene.bean.SightTaskBean;
import com.aliyun.iot.meshscene.task.clound.SaveSceneCloundCallBack;
import com.aliyun.iot.meshscene.task.clound.SaveSceneCloundTask;
import com.aliyun.iot.meshscene.task.device.SynchronizeSceneCallback;
import com.aliyun.iot.meshscene.task.device.SynchronizeSceneTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeshSceneHelper {

    /**
     * Held weakly, so once the caller's callback has been collected the success path stops
     * forwarding and switches to counting and reporting used scene numbers itself.
     */
    public WeakReference<SceneTransactionCallback<Boolean>> callback;

    /**
     * Counts success callbacks for the latest bind call; reset to zero each time bindSwtich starts
     * a transaction.
     */
    public int bindSwtichSuccessCount = 0;

    /**
     * Builds one single-entry map per item, from the identify key to its scene number, and passes
     * the list to SceneTransaction.bind. A null or empty list does nothing, and the callback is
     * never invoked.
     */
    public void bindSwtich(String id, List<IdentifyListItemBean> itemBeanList, SceneTransactionCallback<Boolean> sceneTransactionCallback){
        if (itemBeanList != null && itemBeanList.size() > 0){
            List<Map<String, Short>> list = new ArrayList<>();
            for (IdentifyListItemBean identifyListItemBean : itemBeanList) {
                Map<String, Short> map = new HashMap<>();
                // The cast keeps only the low 16 bits, so a scene number of 70000 is sent as 4464.
                // Items with the same identify stay in separate maps and are not merged.
                map.put(identifyListItemBean.getIdentify(),(short) identifyListItemBean.getSceneNumber());
                list.add(map);
            }
            ALog.i("MeshScenesManager", "bindSwtich iotId:" + id + " sdkList:" + JSON.toJSONString(list));
            // The field is shared, so a second bind call also redirects the callbacks of any
            // earlier transaction that is still running to the new callback.
            callback = new WeakReference<>(sceneTransactionCallback);
            bindSwtichSuccessCount = 0;
            SceneTransaction.bind(AApplication.getInstance(), id, list, new SceneTransactionCallback<Boolean>() {
                @Override
                public void onFailure(String macAddress, int errorCode, String errorMsg) {
                    ALog.d("MeshScenesManager","bind onFailure code: " + errorCode);
                    if (callback != null && callback.get() != null) {
                        callback.get().onFailure(macAddress,errorCode,errorMsg);
                    }
                }

                @Override
                public void onSuccess(String macAddress, Boolean mBoolean) {
                    // Incremented before the null check, so the count grows whether or not the
                    // result is forwarded.
                    bindSwtichSuccessCount += 1;
                    if (callback != null && callback.get() != null) {
                        callback.get().onSuccess(macAddress,mBoolean);
                    }else {
                        // Runs only when the caller's callback is gone and the count exactly
                        // equals the item count; with 3 items, the third success triggers it.
                        if (bindSwtichSuccessCount == itemBeanList.size()){
                            ALog.i("MeshScenesManager", "bindSwtichSuccessCount = size");
                            List<Integer> saveSceneNumbers = new ArrayList<>();
                            for (IdentifyListItemBean identifyListItemBean : itemBeanList) {
                                // Only items with a nonzero scene number and a non-empty sight id
                                // are reported as used.
                                if (identifyListItemBean.getSceneNumber() != 0 && !TextUtils.isEmpty(identifyListItemBean.getSightId())){
                                    saveSceneNumbers.add(identifyListItemBean.getSceneNumber());
                                }
                            }
                            ALog.i("MeshScenesManager", "sceneNumbers:" + JSON.toJSONString(saveSceneNumbers));
                            if (saveSceneNumbers.size() > 0){
                                // The outcome of the report is ignored in both branches.
                                MeshScenesManager.getInstance().sightBatchUsed(saveSceneNumbers, new MeshScenesManagerCallback<ResponseModel>() {
                                    @Override
                                    public void success(ResponseModel responseModel) {

                                    }

                                    @Override
                                    public void failure(int errCode, String message) {

                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    public static MeshSceneHelper helper;

    /**
     * Lazy creation with no synchronization; every caller shares the fields below.
     */
    public static MeshSceneHelper getInstance(){
        if (helper == null){
            helper = new MeshSceneHelper();
        }
        return helper;
    }

    /**
     * Stops and drops both tasks. Afterwards synchronizeToDevcie cannot retry, because the task is
     * null, and it falls through to a fresh config fetch.
     */
    public void clean(){
        ALog.i("MeshScenesManager","clean");
        if (saveSceneCloudTask != null){
            saveSceneCloudTask.stop();
            saveSceneCloudTask = null;
        }

        if (synchronizeSceneTask != null){
            synchronizeSceneTask.stop();
            synchronizeSceneTask = null;
        }
    }

    /**
     * Baseline task list captured by init; save compares against it to find deletions and changes.
     */
    public List<SightTaskBean> sightTaskBeanList;
    public SaveSceneCloundTask saveSceneCloudTask;
    public SynchronizeSceneTask synchronizeSceneTask;
    public String homeID;
    public int sightNumber;
    public String sightId;
    /**
     * Set only after a config response has parsed and a sync task has started; it gates the retry
     * path in synchronizeToDevcie.
     */
    public boolean isDoSynchronizeSceneTask = false;


    /**
     * Copies the list so that later changes by the caller do not alter the baseline. A null list
     * leaves the previous baseline in place.
     */
    public void init(String homeID, String sightId, int sightNumber, List<SightTaskBean> sightTaskBeanList) {
        this.homeID = homeID;
        this.sightNumber = sightNumber;
        this.sightId = sightId;
        if (sightTaskBeanList != null){
            this.sightTaskBeanList = new ArrayList<>();
            this.sightTaskBeanList.addAll(sightTaskBeanList);
        }
    }

    /**
     * Sorts the new task list into three groups relative to the baseline from init, then starts a
     * cloud save task with them. A null or empty list does nothing, and the callback is not
     * called.
     */
    public void save(List<SightTaskBean> sightTaskBeans, SaveSceneCloundCallBack saveSceneCloundCallBack){
        if (sightTaskBeans != null && sightTaskBeans.size() > 0){
            List<SightTaskBean> updateTasks = new ArrayList<>();
            List<SightTaskBean> insertBeans = new ArrayList<>();
            List<SightTaskBean> delBeans = new ArrayList<>();
            // Any baseline task whose id is missing from the new list is marked for deletion; with
            // baseline ids A and B and new ids A and C, B is deleted.
            if (sightTaskBeanList != null && sightTaskBeans.size() > 0){
                for (SightTaskBean sightTaskBean : sightTaskBeanList) {
                    boolean isDel = true;
                    for (SightTaskBean taskBean : sightTaskBeans) {
                        if (TextUtils.equals(sightTaskBean.getTaskId(), taskBean.getTaskId())){
                            isDel = false;
                            break;
                        }
                    }
                    if (isDel){
                        ALog.i("MeshScenesManager", "isDel id:" + sightTaskBean.getTaskId());
                        delBeans.add(sightTaskBean);
                    }
                }
            }

            for (SightTaskBean sightTaskBean : sightTaskBeans) {
                // A task with no id is new. It is inserted only if its first relation object has a
                // non-empty objRelList; otherwise it is dropped without notice.
                if (TextUtils.isEmpty(sightTaskBean.getTaskId())){
                    if (sightTaskBean.getSightRelObjDTOList() != null && sightTaskBean.getSightRelObjDTOList().size() > 0
                            && sightTaskBean.getSightRelObjDTOList().getJSONObject(0) != null
                            && sightTaskBean.getSightRelObjDTOList().getJSONObject(0).containsKey("objRelList")
                            && sightTaskBean.getSightRelObjDTOList().getJSONObject(0).getJSONArray("objRelList") != null
                            && sightTaskBean.getSightRelObjDTOList().getJSONObject(0).getJSONArray("objRelList").size() > 0){
                        insertBeans.add(sightTaskBean);
                    }
                }else {
                    // A task that has an id is compared with the baseline task of the same id, by
                    // its serialized JSON. A task whose id is not in the baseline goes into none
                    // of the three lists.
                    if (sightTaskBeanList != null && sightTaskBeanList.size() > 0){
                        for (SightTaskBean taskBean : sightTaskBeanList) {
                            if (TextUtils.equals(taskBean.getTaskId(), sightTaskBean.getTaskId())){
                                String oldEqSt = "";
                                // A null value serializes as an empty string, so a null compared
                                // with a null counts as unchanged.
                                if (taskBean.getTargetProperties()  != null){
                                    oldEqSt = taskBean.getTargetProperties().toJSONString();
                                }
                                String newEqst = "";
                                if (sightTaskBean.getTargetProperties()  != null){
                                    newEqst = sightTaskBean.getTargetProperties().toJSONString();
                                }
                                ALog.i("MeshScenesManager","argetProperties eq oldEqSt:" + oldEqSt + " newEqst:" + newEqst);
                                if (!TextUtils.equals(oldEqSt,newEqst)){
                                    updateTasks.add(sightTaskBean);
                                    // Skips the relation comparison, so a task whose properties
                                    // already changed is not added twice.
                                    continue;
                                }
                                oldEqSt = "";
                                if (taskBean.getSightRelObjDTOList()  != null){
                                    oldEqSt = taskBean.getSightRelObjDTOList().toJSONString();
                                }
                                newEqst = "";
                                if (sightTaskBean.getSightRelObjDTOList() != null){
                                    newEqst = sightTaskBean.getSightRelObjDTOList().toJSONString();
                                }
                                ALog.i("MeshScenesManager","SightRelObjDTOList eq oldEqSt:" + oldEqSt + " newEqst:" + newEqst);
                                // Reached only when the target properties match; a change in
                                // relations alone still marks the task for update.
                                if (!TextUtils.equals(oldEqSt,newEqst)){
                                    updateTasks.add(sightTaskBean);
                                }
                            }
                        }
                    }
                }
            }

            // The scene identity comes from the fields set by init, not from the task list.
            SightBean sightBean = new SightBean();
            sightBean.setHomeId(homeID);
            sightBean.setSightId(sightId);
            sightBean.setSightNumber(sightNumber);
            // Replaces the stored task reference without stopping a task that may still be
            // running.
            saveSceneCloudTask = new SaveSceneCloundTask(sightBean, updateTasks, insertBeans, delBeans, saveSceneCloundCallBack);
            saveSceneCloudTask.start();
        }
    }

    /**
     * Needs a non-empty sightId and homeID from init; otherwise it returns without calling the
     * callback.
     */
    public void synchronizeToDevcie(SynchronizeSceneCallback synchronizeSceneCallback){
        if (!TextUtils.isEmpty(sightId) && !TextUtils.isEmpty(homeID)){
            if (isDoSynchronizeSceneTask){
                // If the previous sync task reports that it can retry, it resumes with the new
                // callback instead of fetching the config again.
                if (synchronizeSceneTask != null && synchronizeSceneTask.isRetry()){
                    ALog.i("MeshScenesManager","synchronizeToDevcie retry");
                    synchronizeSceneTask.retry(synchronizeSceneCallback);
                    return;
                }
            }
            ALog.i("MeshScenesManager","sightgroupGetConfig");
            MeshScenesManager.getInstance().sightgroupGetConfig(homeID, sightId, new MeshScenesManagerCallback<ResponseModel>() {
                @Override
                public void success(ResponseModel responseModel) {
                    ALog.i("MeshScenesManager","sightgroupGetConfig success");
                    try {
                        // The response data is parsed as a JSON array of group task configs, and
                        // the sync task is built with the stored scene number.
                        List<SightGroupTaskConfigDTO> sightTaskBeans = JSON.parseArray(responseModel.data.toString(),SightGroupTaskConfigDTO.class);
                        synchronizeSceneTask = new SynchronizeSceneTask(sightTaskBeans,sightNumber,synchronizeSceneCallback);
                        isDoSynchronizeSceneTask = true;
                        synchronizeSceneTask.start();
                    }catch (Exception e){
                        // A parse failure clears the retry flag and reports false, like the failure
                        // path below.
                        isDoSynchronizeSceneTask = false;
                        ALog.i("MeshScenesManager","sightgroupGetConfig success Exception");
                        e.printStackTrace();
                        if (synchronizeSceneCallback != null){
                            synchronizeSceneCallback.complete(false);
                        }
                    }
                }

                @Override
                public void failure(int errCode, String message) {
                    ALog.i("MeshScenesManager","sightgroupGetConfig failure");
                    // Clearing the flag disables retry, so the next call fetches the config again.
                    isDoSynchronizeSceneTask = false;
                    if (synchronizeSceneCallback != null){
                        synchronizeSceneCallback.complete(false);
                    }
                }
            });
        }
    }
}
