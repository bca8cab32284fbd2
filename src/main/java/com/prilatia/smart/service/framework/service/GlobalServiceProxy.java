/*
 * Service lookup handed to the common library. By name it returns either a logger that routes to
 * Logger or the shared ThreadPool singleton. It also keeps the application context it is given.
 */
package com.prilatia.smart.service.framework.service;

import android.content.Context;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxy;

public class GlobalServiceProxy implements ServiceProxy {

    public Context appContext;

    @Override
    public Object getService(String name) {
        // Each "common_logger" request builds a new stateless LoggerImpl, while
        // "common_thread_pool" always returns the one ThreadPool; unknown names return null.
        if (name.equals("common_logger")) {
            return new LoggerImpl();
        } else if (name.equals("common_thread_pool")) {
            return ThreadPool.getInstance();
        } else {
            return null;
        }
    }

    @Override
    public Context getApplicationContext() {
        return appContext;
    }

    @Override
    public void setApplicationContext(Context context) {
        // Storing only the application context avoids holding on to an Activity or other
        // short-lived context that was passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public ServiceProxy getParent() {
        // There is no parent proxy, so lookups of unknown names end here.
        return null;
    }

    public static class LoggerImpl implements ILogger {
        private LoggerImpl() {
        }

        @Override
        public void logd(String s, String s1) {
            // The library's single tag is used as both module and tag, so a call with tag "X" logs
            // under module "X".
            Logger.d(s, s, s1);
        }

        @Override
        public void logi(String s, String s1) {
            Logger.i(s, s, s1);
        }

        @Override
        public void logw(String s, String s1) {
            Logger.w(s, s, s1);
        }

        @Override
        public void loge(String s, String s1) {
            Logger.e(s, s, s1);
        }

        @Override
        public void loge(String s, String s1, Exception e) {
            Logger.e(s, s, s1, e);
        }
    }
}
