/*
 * Init job that starts the security guard SDK with the application context and logs the result
 * code.
 */
package com.prilatia.smart.service.framework.init;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;

/**
 * 安全加密初始化
 */
public class SecurityModuleInitJob extends AbsContextJob {
    public static final String JOB_NAME = "SecurityInit";

    @Override
    public String name() {
        return JOB_NAME;
    }

    @Override
    public void execute(String processName) {
        // Code 0 means success and also logs the app key. Any other code is only logged, for
        // example 5 logs "init failed. code = 5", and the job neither throws nor retries.
        int errorCode = SecurityGuardManager.getInitializer().initialize(getContext());
        Logger.d(JOB_NAME, errorCode == 0 ? "init success." : "init failed. code = " + errorCode);

        if (errorCode == 0) {
            Logger.d(JOB_NAME, "current appKey = " + AppContext.getAppKey());
        }
    }
}
