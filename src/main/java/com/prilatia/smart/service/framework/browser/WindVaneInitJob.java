/*
 * Configures and starts the WindVane web container in two stages of a start-up job. execute sets
 * the global context, logging, environment and app identity, initializes the SDK with them, and
 * attaches a core event listener and a log adapter. lazyInit then registers the JS APIs, the
 * project's bridge handlers, monitoring, the URL scheme interceptor, offline package support and
 * the config manager.
 */
package com.prilatia.smart.service.framework.browser;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.WVSchemeProcessor;
import android.taobao.windvane.extra.config.TBConfigManager;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.CoreEventCallback;
import android.taobao.windvane.webview.WVSchemeInterceptService;

import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.browser.api.JsBridgeManager;
import com.prilatia.smart.service.framework.init.AbsContextJob;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.AppUtils;

public class WindVaneInitJob extends AbsContextJob {

    public static final String JOB_NAME = "WindVaneInit";

    public static final String UC_DEBUG_KEY = "UC_DEBUG_KEY_PLACEHOLDER";
    public static final String UC_RELEASE_KEY = "UC_RELEASE_KEY_PLACEHOLDER";

    @Override
    public void execute(String info) {
        GlobalConfig.context = AppContext.getApplication();
        GlobalConfig.zType = "3";
        //1.Windvane初始化
        WindVaneSDK.openLog(AppUtils.isAppDebug()); // 开启日志
        // 开发环境选择
        EnvEnum envEnum = EnvEnum.ONLINE;
        // Pre takes priority over daily when both report true; with neither, the SDK stays on
        // ONLINE.
        if (AppContext.isPreEnv()) {
            envEnum = EnvEnum.PRE;
        } else if (AppContext.isDailyEnv()) {
            envEnum = EnvEnum.DAILY;
        }
        WindVaneSDK.setEnvMode(envEnum);
        WVAppParams appParams = new WVAppParams();
        appParams.appKey = AppContext.getAppKey();
        appParams.ttid = AppContext.getTTID();
        appParams.appTag = AppContext.getAppTag();
        appParams.appVersion = AppUtils.getAppInfo().getVersionName();


        // Debug builds pass only the debug key constant to the UC core and release builds only the
        // release key, each as a one-element array.
        if(AppUtils.isAppDebug()){
            appParams.ucsdkappkeySec = new String[]{UC_DEBUG_KEY};
        }else{
            appParams.ucsdkappkeySec = new String[]{UC_RELEASE_KEY};
        }

        // Runs after every field of appParams is set, since the SDK receives them here.
        WindVaneSDK.init(AppContext.getApplication(), appParams);
        // The listener only logs, recording core readiness with whether UC is supported, and core
        // switches.
        WVCoreSettings.getInstance().setCoreEventCallback(new UcCoreEventCallback());

        // Constructing the adapter also turns on TaoLog's log switch, so SDK log output flows into
        // Logger from here on.
        TaoLog.setImpl(new WindVaneLogImpl());
    }

    @Override
    public void lazyInit(String info) {
        WVAPI.setup();
        JsBridgeManager.initWvJsApiGlobal();
        WVMonitor.init();
        WVSchemeInterceptService.registerWVURLintercepter(new WVSchemeProcessor());
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        // Initializes offline package handling after its config has been registered on the line
        // above.
        WVPackageAppManager.getInstance().init(AppContext.getContext(), true);
        TBJsApiManager.initJsApi();
        TBConfigManager.getInstance().init(AppContext.getContext());
    }

    @Override
    public String name() {
        return JOB_NAME;
    }

    public static class UcCoreEventCallback extends CoreEventCallback {

        /**
         * Private, yet execute can still create it because the class is nested here.
         */
        private UcCoreEventCallback() {
        }

        @Override
        public void onUCCorePrepared() {
            Logger.d(JOB_NAME, "CoreEventCallback", "onUCCorePrepared: ucSupport = " + WVCore.getInstance().isUCSupport());
        }

        @Override
        public void onCoreSwitch() {
            Logger.d(JOB_NAME, "CoreEventCallback", "onCoreSwitch");
        }
    }
}
