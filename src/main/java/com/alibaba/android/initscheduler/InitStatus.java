/*
 * Plain constants without data, in order UNSTART, INITING, INITED, NONE.
 */
package com.alibaba.android.initscheduler;

/**
 * State of a flow for one action.
 */
public enum InitStatus {
    UNSTART, INITING, INITED, NONE
}
