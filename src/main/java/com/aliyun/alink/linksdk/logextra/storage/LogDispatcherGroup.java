/*
 * Chains log dispatchers through mChild, and dispatchLog walks the chain depth-first, so the
 * innermost child logs first. With A -> B and no interception, B logs and returns false, then A
 * logs. If B intercepts, B logs and A does not. dispatchLog never calls the byte-array log method.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;

/**
 * LogDispatcherGroup是以链表的组织形式存在的， dispatchLog从第一个开始， 如果是onInterruptLog定义的，则打印出;
 * 接着dispatchLog 递归他的mChild，直到打印个所有的
 */
public class LogDispatcherGroup implements ILogDispatcher {
    /**
     * true  这个日志被拦截，不会继续执行下问的dispatcher 的log，但自已也会记录.
     * false 不拦截，继续交给mChild处理
     */
    public boolean onInterruptLog(int level, String logType, String logData) {
        return false;
    }

    public LogDispatcherGroup mChild;

    /**
     * @return true 拦截 false不拦截
     */
    public boolean dispatchLog(int level, String logType, String logData) {
        if (onInterruptLog(level, logType, logData)) {
            this.log(level, logType, logData);
            return true;
        }

        // A true from the child means a group further down intercepted, so this group stays
        // silent.
        if (mChild != null) {
            if (mChild.dispatchLog(level, logType, logData)) {
                return true;
            }
        }
        this.log(level, logType, logData);
        return false;
    }

    @Override
    public void log(int level, String logType, String logData) {

    }

    @Override
    public void log(int level, String logType, byte[] bytes) {

    }
}
