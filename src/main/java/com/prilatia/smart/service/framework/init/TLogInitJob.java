/*
 * Init job that builds and starts the TLog logger for the current process, then sets it up for
 * remote upload. The builder gets its values from AppContext, AppUtils, Login and UTDevice. After
 * init() the public key, ACCS service id, bucket name and uploader are assigned on the same
 * singleton, so these settings are applied only after the logger exists.
 */
package com.prilatia.smart.service.framework.init;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.android.tlog.message.TLogRealtimeMessenger;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.login4android.Login;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.adapter.TLogDataStatistics;
import com.ut.device.UTDevice;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.utils.AppUtils;

/**
 * 日志监控初始化
 */
public class TLogInitJob extends AbsContextJob {

    public static final String JOB_NAME = "TLog";
    /**
     * TLog RSA public key
     */
    public static final String TLOG_RAS_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWlelpGiAlJ9iGjB6fr/AIdu5LLqx44Fkh6IaTvfybEhYiP9Z7PbR24VAMwzORK8I1OcG1QTl7T6MDJ4US7S3EUfhZZjSB6NmLJp6FqfJ7bSSWXvWC02+QNp7G2qVVnbzF4JyF0IaiiMspD3zfroaZHR/FjtDlnmAc/mH6Fu00NwIDAQAB";

    @Override
    public String name() {
        return JOB_NAME;
    }

    @Override
    public void execute(String processName) {
        Application application = AppContext.getApplication();
        String utdid = UTDevice.getUtdid(application);
        // The nick may be empty before login. It is replaced by "" when null or empty, so the
        // builder never receives null.
        String userNick = Login.getDisplayNick();
        // The log level is fixed at D, and debug mode follows whether the app is debuggable. The
        // current process name is passed twice, once to builder and once to setProcessName.
        TLogInitializer.getInstance().builder(application, LogLevel.D, "logs", AppUtils.getCurrentProcessName(), AppContext.getAppKey(),
                AppUtils.getAppInfo().getVersionName())
                .setApplication(application)
                .setDebugMode(AppUtils.isAppDebug())
                .setSecurityKey(String.valueOf(System.currentTimeMillis()))
                .setUserNick(TextUtils.isEmpty(userNick) ? "" : userNick)
                .setUtdid(utdid)
                .setAppId(AppContext.getAppId())
                .setProcessName(AppUtils.getCurrentProcessName())
                .setPackageName(application.getPackageName())
                .setTLogStatistics(new TLogDataStatistics(application))
                .setRealTimeMessageSender(new TLogRealtimeMessenger())
                .enableLogIntercept(true, true)
                .init();

        // Replaces TLog's RSA public key with TLOG_RAS_PUBLIC_KEY, after init has run.
        TLogInitializer.getInstance().changeRsaPublishKey(TLOG_RAS_PUBLIC_KEY);
        // These public fields are assigned directly on the singleton after init, not through the
        // builder.
        TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
        TLogInitializer.getInstance().ossBucketName = "motu-debug-log";
        TLogUploader uploader = new TLogUploader();
        TLogInitializer.getInstance().setLogUploader((uploader));
    }


}
