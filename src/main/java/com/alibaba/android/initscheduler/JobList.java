/*
 * Holds the jobs of one level and runs them for an action. Jobs whose selector accepts processName
 * are submitted to the pool: non-key jobs without waiting, and key jobs tracked by a
 * CountDownLatch that startWork awaits for up to timeout ms. ParallelTask is the pool task, which
 * applies the job's delay, runs the job and counts down the latch when it has one.
 */
package com.alibaba.android.initscheduler;

import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.service.ThreadPool;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JobList {

    /**
     * Milliseconds; InitFlow.setJobListTimeout replaces it for a single level.
     */
    public static final long DEFAULT_TIMEOUT = 5000;
    public int level;
    public String processName;
    public Vector<WrappedInitJob> jobList;
    // In milliseconds
    public long timeout = DEFAULT_TIMEOUT;

    public JobList(int level, String processName) {
        jobList = new Vector<>();
        this.processName = processName;
        this.level = level;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addInitJob(WrappedInitJob initJob) {
        jobList.add(initJob);
    }

    public void startWork(String action) {
        Logger.d(INITConstants.LOG_MODULE, action, "Start job list: " + level);
        long startTime = System.currentTimeMillis();

        // Execute non-blocking jobs first.
        Vector<WrappedInitJob> blockingJobList = new Vector<>();
        Iterator<WrappedInitJob> iterator = jobList.iterator();
        while (iterator.hasNext()) {
            WrappedInitJob job = iterator.next();
            if (job.isSelectedProcess(processName)) {
                if (job.isKeyJob()) {
                    blockingJobList.add(job);
                } else {
                    // Fire-and-forget: a non-key job may still be running after startWork returns
                    // and later levels begin.
                    ThreadPool.getInstance().submit(new ParallelTask(job, action), 0);
                }
            }
        }

        int blockingCount = blockingJobList.size();
        // Execute blocking jobs.
        if (blockingCount > 0) {
            // Sized to the number of key jobs, so each one must count down once for the wait to
            // end early.
            CountDownLatch counter = new CountDownLatch(blockingCount);
            for (WrappedInitJob job : blockingJobList) {
                ThreadPool.getInstance().submit(new ParallelTask(job, counter, action), 0);
            }
            try {
                // Returns when all key jobs have counted down or the timeout elapses; either way
                // the next level starts. With two key jobs, one done at 1 s and the other hanging,
                // it returns at 5000 ms.
                counter.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the method still logs and returns normally.
                Logger.d(INITConstants.LOG_MODULE, action, "Warning: Timeout when executing job list: " + level + "!!!!!");
            }
        }
        Logger.d(INITConstants.LOG_MODULE, action, "Finish job list: " + level + ", time cost(ms): " + (System.currentTimeMillis() - startTime));
    }

    public class ParallelTask implements Runnable {

        public final WrappedInitJob job;
        /**
         * Null for non-key tasks; only the three-argument constructor sets it.
         */
        public CountDownLatch counter;
        public final String action;

        public ParallelTask(WrappedInitJob job, String action) {
            this.job = job;
            this.action = action;
        }

        public ParallelTask(WrappedInitJob job, CountDownLatch counter, String action) {
            this.job = job;
            this.counter = counter;
            this.action = action;
        }

        @Override
        public void run() {
            String threadTag = action + "#" + "L" + level + "#" + Thread.currentThread().getName();
            // The delay runs on the pool thread and, for key jobs, counts against the level
            // timeout: a 3000 ms delay with a 5000 ms timeout leaves about 2000 ms for execute.
            if (job.getDelay() > 0) {
                Logger.d(INITConstants.LOG_MODULE, threadTag, "job :" + job.getName() + " sleep " + job.getDelay() + "ms before executing.");
                try {
                    Thread.sleep(job.getDelay());
                } catch (InterruptedException e) {
                    // An interrupted sleep is printed and the job still runs.
                    e.printStackTrace();
                }
            }
            long startTime = System.currentTimeMillis();

            Logger.d(INITConstants.LOG_MODULE, threadTag, "start " + (counter != null ? "blocking" : "") + " job: " + job.getName());
            job.execute(action);
            // If execute throws, this countdown is skipped and startWork waits out the full
            // timeout.
            if (counter != null) {
                counter.countDown();
            }
            Logger.d(INITConstants.LOG_MODULE, threadTag, "finish " + (counter != null ? "blocking" : "") + " job: " + job.getName() + ", time cost(ms): " + (System.currentTimeMillis() - startTime));
        }
    }
}
