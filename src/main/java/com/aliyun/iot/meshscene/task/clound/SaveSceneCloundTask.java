/*
 * Pushes a scene's task changes to the cloud: deletes first, then updates, then creations, each
 * wrapped in a request task run on a single-thread pool. Because each request task blocks its
 * worker until its answer arrives, requests go out one at a time in that order. A shared listener
 * counts answers in completeCount against the total in count and collects failed tasks. When the
 * two match, the caller's callback gets saveSuccess or saveFailure. Call start once after
 * construction; stop shuts the pool down and drops the callback.
 */
package com.aliyun.iot.meshscene.task.clound;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.bean.SightTaskBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Mesh  Task 同步到云端
 * 依次提交删除、更新、新增请求
 */
public class SaveSceneCloundTask {
    public List<SightTaskBean> updateList;
    public List<SightTaskBean> createList;
    public List<SightTaskBean> delTaskList;
    /**
     * Held weakly, so if the caller keeps no other reference the outcome is lost and only logged
     * as empty.
     */
    public WeakReference<SaveSceneCloundCallBack> saveCallBack;
    public SightBean sightBean;
    //执行task的任务池
    public ThreadPoolExecutor mTaskPool;

    /**
     * Kept in a field because each request task holds this listener only weakly; without it the
     * listener could be collected mid-sync.
     */
    public TaskSySToCloundTaskCallBack mTaskCallBack;

    /**
     * Created on the first failure, so it stays null when every request succeeds.
     */
    public List<SightTaskBean> failureList;

    /**
     * count is the number of requests queued by start; completeCount is the number answered so
     * far.
     */
    public int completeCount, count;


    public SaveSceneCloundTask(SightBean sightBean, List<SightTaskBean> updateList, List<SightTaskBean> createList,
                               List<SightTaskBean> delTaskList, SaveSceneCloundCallBack saveCallBack) {
        this.updateList = updateList;
        this.createList = createList;
        this.delTaskList = delTaskList;
        this.sightBean = sightBean;
        this.saveCallBack = new WeakReference<>(saveCallBack);
        init();
    }

    /**
     * The pool exists only when sightBean is non-null, so start needs a sightBean whenever any
     * list has entries.
     */
    private void init() {
        if (sightBean != null) {
            // One worker and an unbounded queue keep requests in submission order.
            mTaskPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    private synchronized boolean isTaskOver() {
        if (completeCount == count) {
            ALog.i("MeshScenesManager", "isTaskOver");
            return true;
        } else {
            return false;
        }
    }


    private synchronized void taskOver() {
        ALog.d("MeshScenesManager", "SaveSceneCloundTask taskOver");
        // Any failed task, even one among many successes, leads to saveFailure with the whole
        // failure list; otherwise saveSuccess.
        if (failureList != null && failureList.size() > 0) {
            if (saveCallBack != null && saveCallBack.get() != null) {
                ALog.i("MeshScenesManager", "to saveFailure");
                saveCallBack.get().saveFailure(failureList);
            } else {
                ALog.e("MeshScenesManager", "saveCallBack empty");
            }

        } else {

            if (saveCallBack != null && saveCallBack.get() != null) {
                ALog.i("MeshScenesManager", "to saveSuccess");
                saveCallBack.get().saveSuccess();
            } else {
                ALog.e("MeshScenesManager", "saveCallBack empty");
            }
        }
    }

    public synchronized void start() {
        mTaskCallBack = new TaskSySToCloundTaskCallBack() {
            @Override
            public void failure(int type, int code, String error, SightTaskBean sightTaskBean) {
                // A failed request counts as answered too, so it still moves the sync toward its
                // end.
                completeCount++;
                ALog.i("MeshScenesManager", "failure completeCount:" + completeCount);
                if (failureList == null) {
                    failureList = new ArrayList<>();
                }
                failureList.add(sightTaskBean);
                if (isTaskOver()) {
                    taskOver();
                }
            }

            @Override
            public void success(int type, SightTaskBean sightTaskBean) {
                completeCount++;
                ALog.i("MeshScenesManager", "success completeCount:" + completeCount);
                if (isTaskOver()) {
                    taskOver();
                }

            }
        };

        //第一步 发起删除命令
        if (delTaskList != null && delTaskList.size() > 0) {
            // Count grows while requests are already running; start holds the lock that isTaskOver
            // needs, so an early answer waits until count has its final total.
            count += delTaskList.size();
            TaskSySToCloundTask taskSySToCloundTask;
            for (SightTaskBean bean : delTaskList) {
                taskSySToCloundTask = new TaskSySToCloundTask(TaskSySToCloundTask.DEL, bean, sightBean, mTaskCallBack);
                mTaskPool.execute(taskSySToCloundTask);
            }
        }

        //第二步 发起更新命令
        if (updateList != null && updateList.size() > 0) {
            count += updateList.size();
            TaskSySToCloundTask taskSySToCloundTask;
            for (SightTaskBean bean : updateList) {
                taskSySToCloundTask = new TaskSySToCloundTask(TaskSySToCloundTask.UPDATA, bean, sightBean, mTaskCallBack);
                mTaskPool.execute(taskSySToCloundTask);
            }
        }

        //第三步 发起新增命令
        if (createList != null && createList.size() > 0) {
            count += createList.size();
            TaskSySToCloundTask taskSySToCloundTask;
            for (SightTaskBean bean : createList) {
                taskSySToCloundTask = new TaskSySToCloundTask(TaskSySToCloundTask.CREATE, bean, sightBean, mTaskCallBack);
                mTaskPool.execute(taskSySToCloundTask);
            }
        }
        ALog.i("MeshScenesManager", "task count:" + count);
        // With all three lists null or empty nothing is queued, so the caller gets saveSuccess at
        // once. Example: 2 deletes and 1 update give count 3, and the third answer ends the sync.
        if (count == 0) {
            taskOver();
        }

    }

    public void stop() {

        if (mTaskPool != null) {
            // shutdownNow interrupts the worker blocked in a request task's wait, which logs the
            // interruption and returns; requests still queued are not run.
            mTaskPool.shutdownNow();
            mTaskPool = null;
        }

        // With the reference cleared, answers that still arrive reach no caller.
        if (saveCallBack != null && saveCallBack.get() != null) {
            saveCallBack.clear();
            saveCallBack = null;
        }
    }
}
