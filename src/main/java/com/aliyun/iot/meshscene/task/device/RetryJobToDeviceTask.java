/*
 * Re-commits a saved mesh scene transaction to its devices on its own thread and waits for the
 * first device answer. run hands the thread to the listener, commits, then blocks until a device
 * callback or cancelAllCommit sets isTaskNotify and wakes it. Each device answer is matched back
 * to its device bean by iotId and reported. The first failure also passes the transaction back to
 * be saved with its task id and type.
 */
package com.aliyun.iot.meshscene.task.device;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * mesh 控制多个设备
 */
public class RetryJobToDeviceTask extends Thread {

    /**
     * Held weakly; if the listener is gone, device answers are only logged.
     */
    public WeakReference<JobCommitCallBack> callback;
    public List<SightGroupTaskConfigDeviceBean> deviceBeanList;
    public SceneTransaction sceneTransaction;
    public String taskId;
    public int type;
    /**
     * Makes saveFailureSceneTransaction fire only once per task, however many devices fail.
     */
    public boolean isSaveSceneTransaction = false;
    public boolean isTaskNotify = false;

    public RetryJobToDeviceTask(String taskId, int type,
                                List<SightGroupTaskConfigDeviceBean> deviceBeanList,
                                SceneTransaction sceneTransaction,
                                JobCommitCallBack callBack) {

        this.callback = new WeakReference<>(callBack);
        this.sceneTransaction = sceneTransaction;
        this.deviceBeanList = deviceBeanList;
        this.taskId = taskId;
        this.type = type;
    }

    /**
     * Returns the first bean with a matching iotId, or null when the list is null or nothing
     * matches, so listeners may receive null.
     */
    private SightGroupTaskConfigDeviceBean getItem(String iotId) {

        if (deviceBeanList == null) {
            return null;
        }
        for (SightGroupTaskConfigDeviceBean bean :
                deviceBeanList) {
            if (TextUtils.equals(bean.getIotId(), iotId)) {
                return bean;
            }
        }

        return null;
    }


    /**
     * 通知线程结束
     */
    private void taskNotify() {
        synchronized (this) {
            isTaskNotify = true;
            ALog.i("MeshScenesManager", "taskNotify");
            notify();
        }
    }

    /**
     * 阻塞线程，直到收到通知；已通知过则直接结束
     */
    private void taskWait() {
        synchronized (this) {
            try {
                // A single check, not a loop: the first answer from any device, success or
                // failure, ends the wait even if other devices have not answered.
                if (!isTaskNotify) {
                    ALog.d("MeshScenesManager", "task Wait");
                    wait();
                    ALog.d("MeshScenesManager", "task over");
                } else {
                    ALog.i("MeshScenesManager", "isTaskNotify true");
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Cancels any pending commits and releases a waiting run, so the thread can end early.
     */
    public void cancelAllCommit() {
        ALog.i("MeshScenesManager", " pre RetryJobToDeviceTask cancelAllCommit");
        if (sceneTransaction != null) {
            ALog.i("MeshScenesManager", " RetryJobToDeviceTask cancelAllCommit");
            sceneTransaction.cancelAllCommit();
        }
        taskNotify();
    }

    @Override
    public void run() {
        // With no transaction, run ends at once without telling the listener it started.
        if (sceneTransaction != null) {
            if (callback != null && callback.get() != null) {
                callback.get().start(this);
            }
            ALog.i("MeshScenesManager", "Retry run taskId:" + taskId + " type:" + type
                    + " sceneTransaction:" + sceneTransaction.toString());
            //重新提交场景事务，首次失败时保存该事务
            sceneTransaction.commit(AApplication.getInstance(), true, new SceneTransaction.SceneTransactionCallback() {
                @Override
                public void onFailure(String iotId, int code, String message) {
                    // The thread is released first, so it ends whatever the listener does with the
                    // failure.
                    taskNotify();
                    ALog.i("MeshScenesManager", "Retry  onFailure iotId:" + iotId
                            + " code:" + code + " message:" + message);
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
                    ALog.i("MeshScenesManager", "Retry commit onSuccess iotId:" + iotId);
                    taskNotify();
                    if (callback != null && callback.get() != null) {
                        callback.get().commitSuccess(getItem(iotId));
                    }

                }
            });

            taskWait();
        }
    }
}
