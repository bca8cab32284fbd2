/*
 * Init job for the Orange dynamic-config client. It maps the app environment to an Orange ENV and
 * starts the client with the app key, version name and full index update mode. It then turns off
 * Orange's TLog output and forces an update check right after init.
 */
package com.prilatia.smart.service.framework.init;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.OLog;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.utils.AppUtils;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 动态配置初始化
 */
public class OrangeInitJob extends AbsContextJob {


    public static final String JOB_NAME = "Orange";

    @Override
    public String name() {
        return JOB_NAME;
    }

    @Override
    public void execute(String processName) {
        OConstant.ENV mode;
        // Test and prepare are matched explicitly. Any other env value is treated as online.
        if (AppContext.getEnv() == EnvModeEnum.TEST.getEnvMode()) {
            mode = OConstant.ENV.TEST;
        } else if (AppContext.getEnv() == EnvModeEnum.PREPARE
                .getEnvMode()) {
            mode = OConstant.ENV.PREPARE;
        } else {
            mode = OConstant.ENV.ONLINE;
        }

        // The index update mode is passed as the ordinal of O_ALL, so reordering that enum would
        // change the value sent.
        OrangeConfig.getInstance().init(AppContext.getApplication(),
                new OConfig.Builder()
                        .setAppKey(AppContext.getAppKey())
                        .setAppVersion(AppUtils.getAppInfo().getVersionName())
                        .setEnv(mode.getEnvMode())
                        .setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal())
                        .build());
        // 关闭Orange的Tlog日志
        OLog.isUseTlog = false;

        //强制检查
        OrangeConfig.getInstance().forceCheckUpdate();
    }
}
