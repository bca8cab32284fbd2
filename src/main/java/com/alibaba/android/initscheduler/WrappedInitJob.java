/*
 * Immutable holder that pairs an IInitJob with its scheduling data: name, process selector, key
 * flag and delay. The delay is stored as given, with no unit fixed here.
 */
package com.alibaba.android.initscheduler;

/**
 * A job in a flow with its name, process selector, key flag (the level waits for key jobs) and
 * start delay.
 */
public class WrappedInitJob {
    public final String name;
    public final IInitJob job;
    public final IProcessSelector processSelector;
    public final boolean isKeyJob;
    public final long delay;

    public WrappedInitJob(String name, IInitJob job, IProcessSelector processSelector, boolean isKeyJob, long delay) {
        this.name = name;
        this.job = job;
        this.processSelector = processSelector;
        this.isKeyJob = isKeyJob;
        this.delay = delay;
    }

    public String getName() {
        return name;
    }

    public boolean isKeyJob() {
        return isKeyJob;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * A job without a selector runs in every process.
     */
    public boolean isSelectedProcess(String processName) {
        // The selector is asked anew on each call, with nothing cached.
        return processSelector == null || processSelector.isSelectedProcess(processName);
    }

    /**
     * Runs the job unconditionally. The process check is not done here, so callers must call
     * isSelectedProcess first when it matters.
     */
    public void execute(String action) {
        job.execute(action);
    }
}
