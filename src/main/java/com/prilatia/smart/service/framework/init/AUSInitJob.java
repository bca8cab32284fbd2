/*
 * Init job that prepares the uploader SDK. It gives the SDK the application context, stores the
 * app key in a slot chosen by the app environment, and installs a dependency object built from
 * that environment. The slot index and the environment number change together: prepare uses 1,
 * test uses 2, and any other value uses 0.
 */
package com.prilatia.smart.service.framework.init;

import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.prilatia.smart.service.framework.AppContext;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * AUS初始化
 */
public class AUSInitJob extends AbsContextJob {

    @Override
    public String name() {
        return "AUSInitJob";
    }

    @Override
    public void execute(String currentProcessName) {
        // 设置上下文
        UploaderGlobal.setContext(getContext());

        UploaderEnvironmentImpl2 upEnv = new UploaderEnvironmentImpl2(getContext());

        // 设定appKey
        int mode = AppContext.getEnv();

        // In prepare, slot 0 also gets the online key, so two slots are filled. For example, env
        // PREPARE stores the online key at 0, the current key at 1, and selects environment 1.
        if (EnvModeEnum.PREPARE.getEnvMode() == mode) {
            // 预发环境同时设置online appKey
            UploaderGlobal.putElement(0, AppContext.getAppKey(EnvModeEnum.ONLINE));
            UploaderGlobal.putElement(1, AppContext.getAppKey());
            upEnv.setEnvironment(1);
        } else if (EnvModeEnum.TEST.getEnvMode() == mode) {
            UploaderGlobal.putElement(2, AppContext.getAppKey());
            upEnv.setEnvironment(2);
        } else {
            UploaderGlobal.putElement(0, AppContext.getAppKey());
            upEnv.setEnvironment(0);
        }

        // The dependency is built after setEnvironment has been called on upEnv, so it receives
        // the environment already chosen above.
        UploaderDependencyImpl ausDependence = new UploaderDependencyImpl(getContext(),
                upEnv);
        UploaderGlobal.putDependency(ausDependence);

    }
}
