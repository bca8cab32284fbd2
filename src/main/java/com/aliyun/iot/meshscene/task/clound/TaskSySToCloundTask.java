/*
 * Sends one cloud request for a scene task, a delete, update or create chosen by type, and holds
 * the thread running it until the answer comes back. run issues the request, then waits on this
 * object. The request's callback sets notified and wakes it, and passes the result to the listener
 * with the type and task bean. When run on a single-worker pool, this blocking makes queued
 * requests go out strictly one after another.
 */
package com.aliyun.iot.meshscene.task.clound;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.bean.SightTaskBean;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;

import java.lang.ref.WeakReference;

public class TaskSySToCloundTask extends Thread {
    /**
     * Request kinds read by run to pick the call.
     */
    public static final int DEL = 1;
    public static final int CREATE = 2;
    public static final int UPDATA = 3;
    /**
     * Held weakly: if the listener is collected, the answer is dropped but the waiting thread is
     * still released.
     */
    public WeakReference<TaskSySToCloundTaskCallBack> callback;
    public SightTaskBean sightTaskBean;
    public SightBean sightBean;
    public int type;
    /**
     * Set once by the answer and never reset, so each instance waits for a single answer.
     */
    private boolean notified;

    public TaskSySToCloundTask(int type, SightTaskBean sightTaskBean, SightBean sightBean, TaskSySToCloundTaskCallBack callback) {
        this.type = type;
        this.sightTaskBean = sightTaskBean;
        this.sightBean = sightBean;
        this.callback = new WeakReference<>(callback);
    }

    /**
     * Although this class extends Thread, it can be handed to an executor as a plain Runnable, and
     * then run executes on the pool's worker.
     */
    @Override
    public void run() {
        switch (type) {
            case DEL:
                delTask();
                break;
            case UPDATA:
                updataTask();
                break;
            case CREATE:
                createTask();
                break;
        }
        taskWait();
    }

    private void taskWait() {
        synchronized (this) {
            try {
                ALog.d("MeshScenesManager", "task Wait");
                // The flag keeps a notify that arrives before this wait from being lost.
                while (!notified) {
                    wait();
                }
                ALog.d("MeshScenesManager", "task over");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    private void taskNotify() {
        synchronized (this) {
            notified = true;
            notify();
        }
    }


    private void delTask() {
        ALog.i("MeshScenesManager", "delTask:" + sightTaskBean.getTaskId());
        MeshScenesManager.getInstance().sightTaskDelete(sightBean.getHomeId(), sightBean.getSightId(),
                sightBean.getSightNumber(), sightTaskBean.getTaskId(), new MeshScenesManagerCallback<ResponseModel>() {
                    @Override
                    public void success(ResponseModel responseModel) {
                        // Here the listener is told before the worker is released, so its count is
                        // updated before the next queued request starts.
                        if (callback != null && callback.get() != null) {
                            callback.get().success(type, sightTaskBean);
                        }
                        taskNotify();
                    }

                    @Override
                    public void failure(int error, String msg) {
                        if (callback != null && callback.get() != null) {
                            callback.get().failure(type, error, msg, sightTaskBean);
                        }
                        taskNotify();
                    }
                });
    }

    public void updataTask() {

        ALog.i("MeshScenesManager", "updataTask:" + sightTaskBean.getTaskId());
        MeshScenesManager.getInstance()
                .taskUpdate(sightBean.getSightId(), sightBean.getSightNumber(),
                        null, sightTaskBean.getTaskId(),
                        sightTaskBean.getTargetProperties(), sightTaskBean.getSightRelObjDTOList(),
                        new MeshScenesManagerCallback<ResponseModel>() {
                            @Override
                            public void success(ResponseModel mesDomain) {
                                // Update and create release the worker before reporting, so the
                                // next queued request may start while this answer is being
                                // counted.
                                taskNotify();
                                if (callback != null && callback.get() != null) {
                                    callback.get().success(type, sightTaskBean);
                                }
                            }

                            @Override
                            public void failure(int error, String msg) {
                                taskNotify();
                                if (callback != null && callback.get() != null) {
                                    callback.get().failure(type, error, msg, sightTaskBean);
                                }
                            }
                        });
    }

    private void createTask() {

        ALog.i("MeshScenesManager", "createTask:" + sightTaskBean.getTaskName());
        MeshScenesManager.getInstance()
                .createTask(sightBean.getSightId(),
                        sightTaskBean.getTaskName(), sightTaskBean.getCategoryKey(),
                        sightBean.getSightNumber(), sightTaskBean.getTargetProperties(),
                        sightTaskBean.getSightRelObjDTOList(), new MeshScenesManagerCallback<SightTaskBean>() {
                            @Override
                            public void success(SightTaskBean sightTaskBean) {
                                taskNotify();
                                if (callback != null && callback.get() != null) {
                                    callback.get().success(type, sightTaskBean);
                                }
                            }

                            @Override
                            public void failure(int error, String msg) {
                                taskNotify();
                                if (callback != null && callback.get() != null) {
                                    callback.get().failure(type, error, msg, sightTaskBean);
                                }
                            }
                        });

    }

}
