/*
 * Answers, for a process name, whether the job runs there.
 */
package com.alibaba.android.initscheduler;

/**
 * Chooses the processes a job runs in.
 */
public interface IProcessSelector {
    boolean isSelectedProcess(String processName);
}
