/*
 * Runs one scene job against a batch of mesh devices on a worker thread, either adding them with
 * target properties or deleting them. run picks the path by type, and each path builds a
 * SceneTransaction for the scene number and commits it. The worker then blocks in taskWait until a
 * commit callback or cancelAllCommit calls taskNotify. Per-device results go back through the
 * weakly held JobCommitCallBack, and the first failure also hands over the whole transaction so it
 * can be retried later.
 */
package com.aliyun.iot.meshscene.task.device;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SynchronizeJobToDeviceTask extends Thread {
    /**
     * Type codes; the owner builds its failure keys from them, and when retrying maps 1 to the
     * delete list and 2 to the add list.
     */
    public static final int ADD = 2;
    public static final int DEL = 1;
    /**
     * Held weakly so a pending commit does not keep the owner alive; every use checks get() for
     * null and silently skips the report if the owner has been collected.
     */
    public WeakReference<JobCommitCallBack> callback;
    public List<SightGroupTaskConfigDeviceBean> deviceBeanList;
    public JSONObject targetProperties;
    public int type;
    public int sightNumber;
    public String taskId;
    /**
     * Kept in a field so cancelAllCommit, called from another thread, can reach the transaction in
     * flight; it stays null until addDevice or delDevice builds it.
     */
    public SceneTransaction sceneTransaction;
    /**
     * Makes sure the failed transaction goes to saveFailureSceneTransaction once per task, even
     * when several devices in it fail.
     */
    public boolean isSaveSceneTransaction = false;
    /**
     * Set by taskNotify and never cleared, so a result that arrives before taskWait runs is not
     * lost and the worker does not wait forever.
     */
    public boolean isTaskNotify = false;

    public SynchronizeJobToDeviceTask(String taskId, List<SightGroupTaskConfigDeviceBean> deviceBeanList, JSONObject targetProperties, int type, int sightNumber, JobCommitCallBack callback) {
        this.callback = new WeakReference<>(callback);
        this.type = type;
        this.deviceBeanList = deviceBeanList;
        this.targetProperties = targetProperties;
        this.sightNumber = sightNumber;
        this.taskId = taskId;
    }


    /**
     * When targetProperties is null or empty this only logs, and no start or commit callbacks fire
     * for these devices.
     */
    private void addDevice() {
        if (targetProperties != null && targetProperties.size() > 0) {
            if (callback != null && callback.get() != null) {
                callback.get().start(this);
            }
            List<String> iotIds = new ArrayList<>();
            for (SightGroupTaskConfigDeviceBean bean : deviceBeanList) {
                iotIds.add(bean.getIotId());
            }
            // Copies each property key and value into a plain Map for addDevices.
            Map<String, Object> map = new ArrayMap<>();
            for (String key : targetProperties.keySet()) {
                map.put(key, targetProperties.get(key));
            }
            ALog.i("MeshScenesManager", "addDevices commit iotIds:" + JSON.toJSONString(iotIds) + " map:" + JSON.toJSONString(map));
            sceneTransaction = new SceneTransaction();
            sceneTransaction.init((short) sightNumber);
            // putSceneJob returns a command id, which the following addDevices call is given along
            // with the device ids and properties.
            int command = sceneTransaction.putSceneJob(null, null, null);
            sceneTransaction.addDevices(command, iotIds, map);
            ALog.i("MeshScenesManager", "taskid:" + taskId + " type:" + type + "sceneTransaction :" + sceneTransaction.toString());
            sceneTransaction.commit(AApplication.getInstance(), false, new SceneTransaction.SceneTransactionCallback() {

                // Wakes the worker first. Only on the first failure does it save the whole
                // transaction under this task's id and type, and then it reports the device; an
                // iotId not in deviceBeanList is reported with a null bean.
                @Override
                public void onFailure(String iotId, int code, String message) {
                    taskNotify();
                    ALog.i("MeshScenesManager", "addDevices commit onFailure iotId:" + iotId + " code:" + code + " message:" + message);
                    if (callback != null && callback.get() != null) {
                        if (!isSaveSceneTransaction) {
                            isSaveSceneTransaction = true;
                            callback.get().saveFailureSceneTransaction(taskId, type, sceneTransaction);

                        }
                        callback.get().commitFailure(getItem(iotId), code, message);
                    }
                }

                @Override
                public void onSuccess(String iotId, Object o) {
                    taskNotify();
                    ALog.i("MeshScenesManager", "addDevices commit onSuccess iotId:" + iotId);
                    if (callback != null && callback.get() != null) {
                        callback.get().commitSuccess(getItem(iotId));
                    }
                }
            });
            // Blocks until the first commit callback or a cancel; later callbacks still report to
            // the owner after this method has returned.
            taskWait();
        } else {
            ALog.e("MeshScenesManager", "addDevices targetProperties epmty");
        }

    }




    /**
     * Same flow as addDevice, but it deletes the devices and needs no properties, so it commits
     * whenever run calls it.
     */
    private void delDevice() {
        if (callback != null && callback.get() != null) {
            callback.get().start(this);
        }
        List<String> iotIds = new ArrayList<>();
        for (SightGroupTaskConfigDeviceBean bean : deviceBeanList) {
            iotIds.add(bean.getIotId());
        }
        ALog.i("MeshScenesManager", "delDevice commit iotIds:" + JSON.toJSONString(iotIds));
        sceneTransaction = new SceneTransaction();
        sceneTransaction.init((short) sightNumber);
        int command = sceneTransaction.putSceneJob(null, null, null);
        sceneTransaction.deleteDevices(command, iotIds, null);
        sceneTransaction.commit(AApplication.getInstance(), false, new SceneTransaction.SceneTransactionCallback() {

            @Override
            public void onFailure(String iotId, int code, String message) {
                taskNotify();
                ALog.i("MeshScenesManager", "deleteDevices commit onFailure iotId:" + iotId + " code:" + code + " message:" + message);
                if (callback != null && callback.get() != null) {
                    if (!isSaveSceneTransaction) {
                        isSaveSceneTransaction = true;
                        callback.get().saveFailureSceneTransaction(taskId, type, sceneTransaction);
                    }
                    callback.get().commitFailure(getItem(iotId), code, message);
                }
            }

            @Override
            public void onSuccess(String iotId, Object o) {
                taskNotify();
                ALog.i("MeshScenesManager", "deleteDevices commit onSuccess iotId:" + iotId);
                if (callback != null && callback.get() != null) {
                    callback.get().commitSuccess(getItem(iotId));
                }
            }
        });
        taskWait();

    }

    /**
     * Linear search by iotId that returns the first match, or null when the list is null or has no
     * such device.
     */
    private SightGroupTaskConfigDeviceBean getItem(String iotId) {
        if (deviceBeanList != null) {
            for (SightGroupTaskConfigDeviceBean bean : deviceBeanList) {
                if (TextUtils.equals(bean.getIotId(), iotId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Called from commit callbacks or cancelAllCommit on other threads; setting the flag under the
     * same lock as taskWait's check keeps a notify that comes first from being missed.
     */
    private void taskNotify() {
        synchronized (this) {
            isTaskNotify = true;
            notify();
            ALog.i("MeshScenesManager", "taskNotify");
        }
    }

    // Blocks this worker until the commit reports back, unless it already has.
    private void taskWait() {
        synchronized (this) {
            try {
                if (!isTaskNotify) {
                    ALog.d("MeshScenesManager", "task Wait");
                    wait();
                    ALog.d("MeshScenesManager", "task over");
                } else {
                    ALog.i("MeshScenesManager", "isTaskNotify ture");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Cancels any commits still in flight and wakes the worker so its run can return; if no
     * transaction exists yet, it only wakes the worker.
     */
    public void cancelAllCommit() {
        ALog.i("MeshScenesManager", " pre SynchronizeJobToDeviceTask cancelAllCommit");
        if (sceneTransaction != null) {
            ALog.i("MeshScenesManager", " SynchronizeJobToDeviceTask  cancelAllCommit");
            sceneTransaction.cancelAllCommit();
        }
        taskNotify();

    }

    @Override
    public void run() {
        // A null or empty device list, or a type other than ADD or DEL, ends the thread with no
        // callbacks.
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            switch (type) {
                case ADD:
                    addDevice();
                    break;
                case DEL:
                    delDevice();
                    break;
                default:
            }
        }
    }
}
