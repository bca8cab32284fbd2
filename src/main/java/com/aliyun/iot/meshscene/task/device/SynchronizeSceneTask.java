/*
 * Synchronizes a list of scene jobs to mesh devices. start counts one expected result per device
 * to add or delete, then queues one SynchronizeJobToDeviceTask per add or delete list on a
 * single-thread pool, so the jobs commit one after another. A shared JobCommitCallBack counts each
 * device result, forwards it to the weakly held SynchronizeSceneCallback, records failed
 * transactions in failureMap, and calls complete once the counts match. retry replays the saved
 * transactions through RetryJobToDeviceTask, and stop shuts the pool down and cancels the running
 * job.
 */
package com.aliyun.iot.meshscene.task.device;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.meshscene.bean.RetryBean;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDTO;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SynchronizeSceneTask {


    public List<SightGroupTaskConfigDTO> list;
    /**
     * Weakly held; once collected, results and completion are only logged.
     */
    public WeakReference<SynchronizeSceneCallback> mSynchronizeSceneCallback;
    public ThreadPoolExecutor mTaskPool;
    /**
     * Created by start and reused by retry; isRetry and retry refuse to run until it exists.
     */
    public JobCommitCallBack callBack;
    /**
     * taskCount is the number of device results expected and completeCount the number received so
     * far; both count devices, not jobs.
     */
    public int completeCount;
    public int taskCount;
    public int sightNumber;
    /**
     * Set to the job that reported start and cleared on each device result, so stop only cancels a
     * job that has not yet reported any result.
     */
    public Thread runingThread;
    // Keyed by "taskId!type".
    public Map<String, SceneTransaction> failureMap;

    public SynchronizeSceneTask(List<SightGroupTaskConfigDTO> list, int sightNumber, SynchronizeSceneCallback callback) {
        this.list = list;
        this.mSynchronizeSceneCallback = new WeakReference<>(callback);
        this.sightNumber = sightNumber;
        init();
    }

    /**
     * Reports success only when no transaction failed; for example, two devices that both succeed
     * leave failureMap null and give complete(true).
     */
    private void complete() {
        ALog.i("MeshScenesManager", "SynchronizeSceneTask complete");

        boolean isSucsess = false;
        if (failureMap == null || failureMap.size() == 0) {
            isSucsess = true;
        }
        if (mSynchronizeSceneCallback != null && mSynchronizeSceneCallback.get() != null) {
            ALog.i("MeshScenesManager", "call mSynchronizeSceneCallback complete");
            mSynchronizeSceneCallback.get().complete(isSucsess);
        } else {
            ALog.e("MeshScenesManager", "mSynchronizeSceneCallback empty");
        }
    }


    /**
     * For the first job with this taskId, returns its delete list for type 1 and its add list for
     * type 2; returns null for any other type or when no job matches.
     */
    private List<SightGroupTaskConfigDeviceBean> getDeviceList(String taskId, int type) {
        if (list != null && list.size() > 0) {
            for (SightGroupTaskConfigDTO dto : list) {
                if (TextUtils.equals(dto.getTaskId(), taskId)) {
                    if (type == 1) {
                        return dto.getDeleteDeviceList();
                    } else if (type == 2) {
                        return dto.getAddDeviceList();
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The pool is created only for a non-empty list; with no pool, start reports complete(true)
     * straight away and isRetry is false.
     */
    private void init() {
        ALog.i("MeshScenesManager", "SynchronizeSceneTask init");
        if (list != null && list.size() > 0) {
            if (failureMap != null && failureMap.size() != 0) {
                failureMap.clear();
            }
            // One core thread, one max thread and an unbounded queue, so queued jobs run strictly
            // one at a time in submission order.
            mTaskPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        } else {
            ALog.e("MeshScenesManager", "SynchronizeSceneTask list empty");

        }
    }

    /**
     * Checked after every device result; for example, with taskCount 5, the fifth result is the
     * one that triggers complete.
     */
    private boolean isOver() {
        return taskCount == completeCount;
    }


    public boolean isRetry() {
        if (failureMap != null && failureMap.size() > 0 && mTaskPool != null && callBack != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each failureMap key is split back into taskId and type. A taskId containing '!' gives more
     * than two parts and that entry is skipped, as is one whose job has no device list.
     */
    public void retry(SynchronizeSceneCallback callback) {
        taskCount = 0;
        this.mSynchronizeSceneCallback = new WeakReference<>(callback);
        if (failureMap != null && failureMap.size() > 0 && mTaskPool != null && callBack != null) {
            Set<String> set = failureMap.keySet();
            List<RetryBean> list = new ArrayList<>();
            for (String mapKey : set) {
                ALog.i("MeshScenesManager", "retry mapKey:" + mapKey);
                String[] keys = mapKey.split("!");
                if (keys != null && keys.length == 2) {
                    String taskId = keys[0];
                    int type = Integer.parseInt(keys[1]);
                    ALog.i("MeshScenesManager", "retry taskId:" + taskId + " type:" + type);
                    List<SightGroupTaskConfigDeviceBean> deviceList = getDeviceList(taskId, type);
                    if (deviceList != null) {
                        RetryBean bean = new RetryBean();
                        bean.setTaskId(taskId);
                        bean.setType(type);
                        bean.setSceneTransaction(failureMap.get(mapKey));
                        // The expected count is the sum of each saved transaction's failed record
                        // size, not of the device list sizes; for example, failures of 2 and 1
                        // give taskCount 3.
                        taskCount = taskCount + bean.getSceneTransaction().getFailedRecordSize();
                        bean.setDeviceList(deviceList);
                        list.add(bean);
                        continue;
                    } else {
                        ALog.e("MeshScenesManager", "retry deviceList empty");
                    }

                }

            }
            // The map is dropped before resubmitting, so saveFailureSceneTransaction starts a
            // fresh one and complete reflects only this round's failures.
            failureMap.clear();
            failureMap = null;
            // Reset after taskCount was rebuilt above, so the retry round's results count from
            // zero.
            completeCount = 0;
            ALog.i("MeshScenesManager", "retry taskCount:" + taskCount);
            for (RetryBean bean : list) {
                mTaskPool.execute(new RetryJobToDeviceTask(bean.getTaskId(), bean.getType(), bean.getDeviceList(), bean.getSceneTransaction(), callBack));
            }
        } else {
            ALog.e("MeshScenesManager", "failureMap empyt");
            // With nothing to retry, the new callback is told the run failed.
            if (mSynchronizeSceneCallback != null && mSynchronizeSceneCallback.get() != null) {
                mSynchronizeSceneCallback.get().complete(false);
            }
        }
    }

    /**
     * Without a pool, as after an empty list or stop, it reports success at once; otherwise it
     * reports start, counts the expected results, and either completes at once when the count is
     * zero or queues the jobs.
     */
    public void start() {
        if (mTaskPool != null) {
            taskCount = 0;
            // One callback object is shared by every job of this run and by later retries, so the
            // counters and failureMap are shared too.
            callBack = new JobCommitCallBack() {
                // Both result callbacks clear runingThread and count the device even when its bean
                // is null, so the total still reaches taskCount.
                @Override
                public void commitFailure(SightGroupTaskConfigDeviceBean bean, int code, String message) {
                    runingThread = null;
                    completeCount = completeCount + 1;
                    if (bean != null) {
                        ALog.i("MeshScenesManager", "commitFailure iotId:" + bean.getIotId() + " completeCount:" + completeCount);
                        if (mSynchronizeSceneCallback != null && mSynchronizeSceneCallback.get() != null) {
                            mSynchronizeSceneCallback.get().jobFailure(bean, code, message);
                        }
                    } else {
                        ALog.i("MeshScenesManager", "commitFailure deviceBean emtpy completeCount:" + completeCount);
                    }
                    if (isOver()) {
                        complete();
                    }
                }

                @Override
                public void commitSuccess(SightGroupTaskConfigDeviceBean bean) {
                    runingThread = null;
                    completeCount = completeCount + 1;
                    if (bean != null) {
                        ALog.i("MeshScenesManager", "commitSuccess iotId:" + bean.getIotId() + " completeCount:" + completeCount);
                        if (mSynchronizeSceneCallback != null && mSynchronizeSceneCallback.get() != null) {
                            mSynchronizeSceneCallback.get().jobSuccess(bean);
                        }
                    } else {
                        ALog.i("MeshScenesManager", "commitSuccess deviceBean emtpy completeCount:" + completeCount);

                    }
                    if (isOver()) {
                        complete();

                    }
                }

                @Override
                public void start(Thread thread) {
                    runingThread = thread;
                    ALog.i("MeshScenesManager", " callBack start ");
                }

                @Override
                public void saveFailureSceneTransaction(String taskId, int type, SceneTransaction sceneTransaction) {
                    // Created lazily; a later failure for the same taskId and type replaces the
                    // earlier entry.
                    if (failureMap == null) {
                        failureMap = new HashMap<>();
                    }
                    failureMap.put(taskId + "!" + type, sceneTransaction);
                    ALog.i("MeshScenesManager", "failureMap.put key:" + taskId + "!" + type + " sceneTransaction:" + sceneTransaction.toString());
                }

            };
            if (mSynchronizeSceneCallback != null && mSynchronizeSceneCallback.get() != null) {
                mSynchronizeSceneCallback.get().start();
            }

            for (SightGroupTaskConfigDTO dto : list) {
                if (TextUtils.isEmpty(dto.getTaskId())) {
                    continue;
                }
                // This condition matches the one used when queueing below, so taskCount equals the
                // number of devices the queued jobs will report on; an add list with empty
                // properties is neither counted nor queued.
                if (dto.getAddDeviceList() != null && dto.getAddDeviceList().size() > 0 && dto.getTargetProperties() != null && dto.getTargetProperties().size() > 0) {
                    taskCount = taskCount + dto.getAddDeviceList().size();
                }
                if (dto.getDeleteDeviceList() != null && dto.getDeleteDeviceList().size() > 0) {
                    taskCount = taskCount + dto.getDeleteDeviceList().size();
                }
            }
            ALog.i("MeshScenesManager", "SynchronizeJobToDeviceTask count:" + taskCount);
            if (taskCount == 0) {
                ALog.e("MeshScenesManager", "taskCount =0");
                complete();
            } else {
                for (SightGroupTaskConfigDTO dto : list) {
                    // Jobs with an empty taskId are skipped here and were not counted above
                    // either.
                    if (!TextUtils.isEmpty(dto.getTaskId())) {
                        if (dto.getAddDeviceList() != null && dto.getAddDeviceList().size() > 0 && dto.getTargetProperties() != null && dto.getTargetProperties().size() > 0) {
                            // Type 2 adds with the job's target properties; type 1 deletes and
                            // passes null properties.
                            mTaskPool.execute(new SynchronizeJobToDeviceTask(dto.getTaskId(), dto.getAddDeviceList(), dto.getTargetProperties(), 2, sightNumber, callBack));
                        }
                        if (dto.getDeleteDeviceList() != null && dto.getDeleteDeviceList().size() > 0) {
                            mTaskPool.execute(new SynchronizeJobToDeviceTask(dto.getTaskId(), dto.getDeleteDeviceList(), null, 1, sightNumber, callBack));
                        }
                    }

                }
            }
        } else {
            if (mSynchronizeSceneCallback != null && mSynchronizeSceneCallback.get() != null) {
                mSynchronizeSceneCallback.get().complete(true);
            }
        }

    }


    /**
     * After stop the pool is null, so isRetry returns false and start reports complete(true); the
     * running job, if any, has its commits cancelled and its wait ended.
     */
    public void stop() {
        if (mTaskPool != null) {
            mTaskPool.shutdownNow();
            mTaskPool = null;
        }
        if (failureMap != null) {
            failureMap.clear();
        }

        if (runingThread != null) {
            try {
                if (runingThread instanceof SynchronizeJobToDeviceTask) {
                    runingThread.interrupt();
                    ((SynchronizeJobToDeviceTask) runingThread).cancelAllCommit();
                }
                if (runingThread instanceof RetryJobToDeviceTask) {
                    runingThread.interrupt();
                    ((RetryJobToDeviceTask) runingThread).cancelAllCommit();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
