/*
 * Init job that starts the ARouter routing library with the application from AppContext during
 * execute; it has no lazy step and reports its name as ARouterInit.
 */
package com.prilatia.smart.service.framework.init;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.framework.AppContext;

/**
 * 路由初始化任务
 */
public class ARouterInitJob extends AbsContextJob {

    public static final String JOB_NAME = "ARouterInit";

    @Override
    public void execute(String currentProcessName) {
        ARouter.init(AppContext.getApplication());
    }

    @Override
    public String name() {
        return JOB_NAME;
    }

}
