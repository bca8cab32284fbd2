/*
 * Init job for the Mtop network SDK, in two phases. execute sets the key index, app version and
 * TLog use, maps the app environment to an EnvModeEnum, then creates the default Mtop instance and
 * switches it to that mode. lazyInit registers the H5 plugin, swaps in YHMtopFilterManager once
 * the SDK reports that init has finished, and adds the network report interceptor. Both phases get
 * the same default instance from Mtop.instance with a null id.
 */
package com.prilatia.smart.service.framework.init;

import android.util.Log;

import anetwork.channel.interceptor.InterceptorManager;

import com.taobao.mtop.MtopWVPluginRegister;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.mtop.ReportNetworkIntercept;
import com.prilatia.smart.service.framework.mtop.YHMtopFilterManager;
import com.prilatia.smart.service.framework.utils.AppUtils;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * 设置Mtop的环境 key
 */
public class MtopInitJob extends AbsContextJob {

    public static final String JOB_NAME = "Mtop";

    private static final boolean USED_TLOG = true;

    @Override
    public String name() {
        return JOB_NAME;
    }

    @Override
    public void execute(String processName) {
        //设置默认的app的key index
        MtopSetting.setAppKeyIndex(null,
                EnvModeEnum.ONLINE.getEnvMode(), EnvModeEnum.TEST.getEnvMode());

        //app version
        MtopSetting.setAppVersion(null, String.valueOf(AppUtils.getAppInfo().getVersionCode()));

        TBSdkLog.setTLogEnabled(USED_TLOG);

        EnvModeEnum envModeEnum;

        // Test and prepare are matched explicitly. Any other env value, including unknown ones,
        // falls back to ONLINE.
        if (AppContext.getEnv() == EnvModeEnum.TEST.getEnvMode()) {

            envModeEnum = EnvModeEnum.TEST;

        } else if (AppContext.getEnv() == EnvModeEnum.PREPARE.getEnvMode()) {

            envModeEnum = EnvModeEnum.PREPARE;

        } else {

            envModeEnum = EnvModeEnum.ONLINE;

        }

        //初始化mtop
        Mtop mtop = Mtop.instance(null, AppContext.getContext(), AppContext.getTTID());
        MtopAccountSiteUtils.bindInstanceId("INNER", "taobao");
        mtop.switchEnvMode(envModeEnum); //设置环境

        // The device utdid is registered after the environment switch, on the same instance.
        mtop.registerUtdid(AppContext.getUtdId());

    }

    @Override
    public void lazyInit(String currentProcessName) {

        //mtop H5 插件注册
        MtopWVPluginRegister.register();

        //初始化mtop filter
        Mtop mtop = Mtop.instance(null, AppContext.getContext(), AppContext.getTTID());
        // The filter manager is replaced only if the SDK reports that init is finished. Otherwise
        // the default filters stay, and nothing here retries.
        if (mtop.checkMtopSDKInit()) {
            Log.d("Mtop", "mtop init finish. replace filterManager");
            mtop.getMtopConfig().filterManager = new YHMtopFilterManager();
        }

        //网络监控拦截器
        InterceptorManager.addInterceptor(new ReportNetworkIntercept());
    }
}
