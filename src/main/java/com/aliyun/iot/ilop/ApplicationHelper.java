/*
 * Runs one-time application startup for the main process only, so secondary processes skip it
 * entirely. Startup initialises cloud log upload, then creates and configures the BLE OTA Breeze
 * instance, timing each step with start/stop marks, and finally routes matching plugin URLs to
 * CustomReactUrlHandler. The Breeze instance stays on the helper for later retrieval.
 */
package com.aliyun.iot.ilop;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKManager;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.vital.InitSDKTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplicationHelper {

    public IBreeze breeze;

    /**
     * Preparation must come before the UI-thread init call.
     */
    private void _initOtherSdk(AApplication app) {
        SDKManager.prepareForInitSdk(app);
        SDKManager.init_underUiThread(app);
    }

    /**
     * The markTime pairs bracket each step so its duration can be measured; the regex accepts http
     * or https, an optional daily host, and one or two word segments after the pluginid path.
     */
    private void init(AApplication app) {
        //日志上报初始化
        InitSDKTimeUtil.getInstance().markTime("initUploaLog");
        ILog.initUploaLog(app);
        InitSDKTimeUtil.getInstance().markTime("initUploaLogStop");

        //ble ota init
        InitSDKTimeUtil.getInstance().markTime("initBleOTA");
        initBleOTA(app);
        InitSDKTimeUtil.getInstance().markTime("initBleOTAStop");

        //自定义url注册
        Router.getInstance().registerRegexUrlHandler("https?://plugin(\\.daily)?\\.vapp\\.cloudhost\\.link/pluginid/\\w+(/\\w+)?", new CustomReactUrlHandler());
    }

    /**
     * Breeze is stored before configure so getIBreeze returns the configured instance, with debug
     * and logging off.
     */
    private void initBleOTA(AApplication app) {
        setBreeze(Factory.createBreeze(app));
        Config config = new Config.Builder()
                .debug(false)
                .log(false)
                .logLevel(5)
                .build();
        breeze.configure(config);
    }

    private void setBreeze(IBreeze breeze){
        this.breeze = breeze;
    }

    public IBreeze getIBreeze(){
        return breeze;
    }

    public void onCreate(AApplication app){
        String pkgName = app.getPackageName();
        String curProcessName = AppUtils.getCurrentProcessName(app);
        // Another process of the same app reports a different name, so it returns before any init.
        if(!pkgName.equals(curProcessName)){
            return;
        }

        init(app);
        globalProductList.clear();
    }

    /**
     * Shared across the app and emptied on each main-process onCreate.
     */
    public static List<Object> globalProductList = new ArrayList<>();
}
