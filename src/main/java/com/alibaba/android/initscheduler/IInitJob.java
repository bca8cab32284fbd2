/*
 * Two entry points per job, each given the action name.
 */
package com.alibaba.android.initscheduler;

/**
 * One init job: execute runs it for the given action (process), lazyInit runs after the whole
 * flow finished.
 */
public interface IInitJob {
    void execute(String action);

    void lazyInit(String action);
}
