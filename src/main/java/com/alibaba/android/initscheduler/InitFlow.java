/*
 * Runs registered init jobs once per action: background jobs are grouped by numeric level and run
 * level by level on a pool thread, while UI jobs run on the caller's thread at the same time.
 * execute guards each action with a status map (UNSTART, INITING, INITED or NONE) and calls
 * executeFlow, which waits up to timeout ms for the levels. It then hands every registered job's
 * lazyInit to the pool. Jobs and the process name must be set before execute, and each wrapped job
 * is filtered against processName through isSelectedProcess.
 */
package com.alibaba.android.initscheduler;

import android.text.TextUtils;

import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.service.ThreadPool;
import com.prilatia.smart.service.framework.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * An init flow contains multiple init jobs, and manage the executing of init jobs.
 */
public class InitFlow implements IInitJob {

    public String name = INITConstants.DEFAULT_FLOW_NAME;
    /**
     * Milliseconds executeFlow waits for the level work; each JobList has its own separate
     * per-level timeout.
     */
    public int timeout = INITConstants.DEFAULT_TIMEOUT;
    /**
     * Copied into each JobList when its level is first created, so it must be set before jobs are
     * added; UI jobs read it at run time instead.
     */
    public String processName;

    public Map<String, InitStatus> statusMap;
    public List<IInitJob> allJobList;
    /**
     * A TreeMap keeps levels ascending, so jobs added at levels 3, 0 and 1 run as 0, then 1, then
     * 3.
     */
    public Map<Integer, JobList> jobListMap;
    /**
     * Created lazily by the first addUIJob, so null means there are no UI jobs; executeFlow checks
     * for that.
     */
    public List<WrappedInitJob> uiJobList;

    public InitFlow() {
        init();
    }

    public InitFlow(String name) {
        this.name = name;
        init();
    }

    public void init() {
        statusMap = new HashMap<>();
        jobListMap = new TreeMap<>();
        allJobList = new ArrayList<>();
        processName = AppUtils.getCurrentProcessName();
    }

    public void setName(String initName) {
        name = initName;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getName() {
        return name;
    }

    public InitStatus getStatus(String action) {
        // A null or empty action skips the lookup and always reads as UNSTART, so execute never
        // treats such an action as already run.
        if (!TextUtils.isEmpty(action)) {
            InitStatus status = statusMap.get(action);
            if (status != null) {
                return status;
            }
        }
        return InitStatus.UNSTART;
    }

    public List<IInitJob> getAllJob() {
        return allJobList;
    }

    public void addInitJob(int level, String jobName, IInitJob job, IProcessSelector processSelector, boolean isKeyJob, long delay) {
        if (job != null) {
            // An unnamed job is named "Job" followed by its toString value.
            String initJobName = TextUtils.isEmpty(jobName) ? INITConstants.DEFAULT_JOB_NAME + job.toString() : jobName;

            JobList jobList = jobListMap.get(level);
            if (jobList == null) {
                jobList = new JobList(level, processName);
                jobListMap.put(level, jobList);
            }
            jobList.addInitJob(new WrappedInitJob(initJobName, job, processSelector, isKeyJob, delay));
            // The raw job goes here from both add methods; only lazyInit reads this list.
            allJobList.add(job);
        }
    }

    public void addUIJob(String jobName, IInitJob job, IProcessSelector processSelector) {
        if (job != null) {
            String initJobName = TextUtils.isEmpty(jobName) ? "UIJob_" + job.toString() : jobName;
            if (uiJobList == null) {
                uiJobList = new ArrayList<>();
            }
            // UI jobs are wrapped as key jobs with no delay; executeFlow runs them directly in
            // insertion order.
            WrappedInitJob wrappedInitJob = new WrappedInitJob(initJobName, job, processSelector, true, 0);
            uiJobList.add(wrappedInitJob);
            allJobList.add(job);
        }
    }

    /**
     * Only a level that already has jobs is updated, so call this after addInitJob for that level;
     * otherwise it does nothing.
     */
    public void setJobListTimeout(int level, int timeout) {
        JobList jobList = jobListMap.get(level);
        if (jobList != null) {
            jobList.setTimeout(timeout);
        }
    }

    @Override
    public synchronized void execute(String action) {
        InitStatus status = getStatus(action);
        if (status != InitStatus.UNSTART) {
            Logger.d(INITConstants.LOG_MODULE, name, "Cannot execute init process for action: " + action + ", current status: " + status.toString());
            return;
        }
        if (canHandleAction(action)) {
            statusMap.put(action, InitStatus.INITING);
            executeFlow(action);
            statusMap.put(action, InitStatus.INITED);
            // Reached only after executeFlow returns, which includes the case where its wait timed
            // out.
            lazyInit(action);
        } else {
            // NONE also blocks any later call for this action.
            statusMap.put(action, InitStatus.NONE);
        }
    }

    @Override
    public void lazyInit(final String action) {
        List<IInitJob> jobList = getAllJob();
        if (jobList != null && !jobList.isEmpty()) {
            for (final IInitJob job : jobList) {
                if (job == null) {
                    continue;
                }
                ThreadPool.getInstance().getPool().execute(new ThreadPool.SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        job.lazyInit(action);
                    }
                }));
            }
        }
    }

    public void executeFlow(final String action) {
        Logger.d(INITConstants.LOG_MODULE, name, " ---Start init flow: " + name);
        long startTime = System.currentTimeMillis();
        // Levels run one after another because each startWork blocks until its key jobs finish or
        // its own timeout elapses.
        Callable task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Set<Integer> jobLevelSet = jobListMap.keySet();
                // Execute job lists in order.
                for (Integer level : jobLevelSet) {
                    JobList jobList = jobListMap.get(level);
                    if (jobList != null) {
                        jobList.startWork(action);
                    }
                }
                return true;
            }
        };
        // Submitted before the UI loop so level work and UI jobs proceed at the same time.
        Future future = ThreadPool.getInstance().submit(task, 0);

        if (uiJobList != null && !uiJobList.isEmpty()) {
            long startUIJobTime = System.currentTimeMillis();
            // UI jobs run on the calling thread, in insertion order, and only for the selected
            // process.
            for (WrappedInitJob uiJob : uiJobList) {
                if (uiJob != null && uiJob.isSelectedProcess(processName)) {
                    long time = System.currentTimeMillis();
                    uiJob.execute(action);
                    Logger.d(INITConstants.LOG_MODULE, this.name + "#UI", "finish UI job: " + uiJob.getName() + ", time cost(ms): " + (System.currentTimeMillis() - time));
                }
            }
            Logger.d(INITConstants.LOG_MODULE, this.name + "UI", " --- Finish UI job list, time cost(ms): " + (System.currentTimeMillis() - startUIJobTime));
        }

        try {
            // The wait starts after the UI jobs finish: 3000 ms of UI work plus a 5000 ms timeout
            // can hold the caller about 8000 ms. Any exception, whether a timeout, a failure
            // inside call or an interrupt, is logged the same way, and the task is not cancelled
            // here.
            future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.d(INITConstants.LOG_MODULE, name, "Warning: Timeout when executing flow: " + name + "!!!!!");
        }
        Logger.d(INITConstants.LOG_MODULE, name, " --- Finish init flow: " + name + ", time cost(ms): " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Always true here; an override returning false makes execute mark the action NONE without
     * running any job.
     */
    public boolean canHandleAction(String action) {
        return true;
    }
}
