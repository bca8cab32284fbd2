/*
 * Init job that configures and enables the crash reporter. It dumps system, radio and event logs,
 * and catches ANRs on the main thread only while dumping all threads. It counts every exception
 * with no de-duplication and turns off main looper sampling.
 */
package com.prilatia.smart.service.framework.init;

import com.alibaba.motu.crashreporter.BuildConfig;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.taobao.login4android.Login;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.utils.AppUtils;

/**
 * 崩溃监控初始化
 */
public class CrashReportInitJob extends AbsContextJob {

    public static final String JOB_NAME = "CrashReport";

    @Override
    public String name() {
        return JOB_NAME;
    }

    @Override
    public void execute(String processName) {

        ReporterConfigure config = new ReporterConfigure();
        // Debug mode follows the BuildConfig.DEBUG of the crash reporter library, as imported
        // here, not the app's own flag.
        config.setEnableDebug(BuildConfig.DEBUG);
        // 开启dump系统日志
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(true);
        // 监控main thread ANR
        config.setEnableANRMainThreadOnly(true);
        // dump所有线程
        config.setEnableDumpAllThread(true);
        // 关闭去重 (统计所有异常)
        config.enableDeduplication = false;

        // 关闭卡顿自动sample
        config.isCloseMainLooperSampling = true;

        String appkey = AppContext.getAppKey();
        // The app key is passed twice, once as it is and once with an "@android" suffix. The user
        // nick is read once, at init time.
        MotuCrashReporter.getInstance().enable(AppContext.getContext(), appkey + "@android", appkey, AppUtils.getAppInfo().getVersionName(), AppContext.getTTID(), Login.getDisplayNick(), config);
    }
}
