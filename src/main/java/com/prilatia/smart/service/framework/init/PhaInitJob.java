/*
 * Init job that passes the application from AppContext to PhaInitializer.init during execute; it
 * has no lazy step and reports its name as PhaInit.
 */
package com.prilatia.smart.service.framework.init;

import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.browser.pha.PhaInitializer;

/**
 * @Desc PHA 初始化
 */
public class PhaInitJob extends AbsContextJob {
    public static final String JOB_NAME = "PhaInit";

    @Override
    public String name() {
        return JOB_NAME;
    }

    @Override
    public void execute(String processName) {
        PhaInitializer.init(AppContext.getApplication());
    }

}
