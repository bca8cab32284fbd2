/*
 * Startup job that configures the Aliyun IoT SDK stack. It sets up the TG utils, the app key index
 * and the environments from IoTApiManager, initializes IoTSmart, then provisioning, credentials,
 * routing and BHA, and finally starts the mobile-channel account binding. Environment and flag
 * settings are all made before IoTSmart.init, and the credential plugin is installed before
 * RouterBusiness reads the stored credential. Only the RouterBusiness/BHA block is guarded; a
 * failure elsewhere propagates out of execute.
 */
package com.prilatia.smart.service.android.iot;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.iot.aisbase.env.AppEnv;
import com.alibaba.ailabs.tg.UtilsConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigParams;
import com.aliyun.alink.business.devicecenter.base.DCEnvHelper;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.sdk.bone.plugins.config.BoneConfig;
import com.aliyun.iot.aep.component.router.IUrlHandler;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.IoTSmartImpl;
import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;
import com.aliyun.iot.aep.sdk.lighter4ilop.BHAInitializer;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.ilop.mc.router.RouterBusiness;
import com.aliyun.iot.ilop.page.device.utils.DeviceRouterHelper;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.DeviceHelper;
import com.aliyun.sdk.lighter.context.BHAEnvironment;
import com.prilatia.smart.service.android.iot.log.IotLogAdapter;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.init.AbsContextJob;
import com.prilatia.smart.service.framework.service.Logger;

import java.util.HashMap;

public class IoTSmartInitJob extends AbsContextJob {
    /**
     * Returned by name() and used as the log tag for the init summary.
     */
    public static final String JOB_NAME = "IoTSmartInit";
    public static final int IOT_APP_KEY_INDEX = 3;
    /**
     * Key under which an app code is stored in BoneConfig; it is read back for the init log line.
     */
    public static final String APP_CODE = "appCode";

    @Override
    public String name() {
        return JOB_NAME;
    }

    public final void initFeedback() {
    }

    @Override
    public void execute(String processName) {
        // 初始化 TG
        UtilsConfig.getInstance().setAppContext(AppContext.getContext());
        // 设置使用第四个Key
        APIGatewayHttpAdapterImpl.setAppKeyGetIndex(IOT_APP_KEY_INDEX);
        BaseModelAppHolder.getInstance().initBaseModel(AppContext.getApplication());
        TmpSdk.withBreezeDeviceSupport = false;

        // The API and Bone environments are pushed into GlobalConfig, and the product environment
        // into InitConfig, before IoTSmart.init runs.
        String apiEnv = IoTApiManager.getIotEnv();
        GlobalConfig.getInstance().setApiEnv(apiEnv);
        String boneEnv = IoTApiManager.getIotBoneEnv();
        GlobalConfig.getInstance().setBoneEnv(boneEnv);
        BoneConfig.set(APP_CODE, "ypApp");
        IoTSmart.InitConfig initConfig = new IoTSmart.InitConfig();
        String productEnv = IoTApiManager.getProductEnv();
        initConfig.setProductEnv(productEnv);
        // Both the aisbase and mesh AppEnv classes are switched away from the Genie environment,
        // and mesh is marked as running in ILOP; device-center is likewise told not to use the TG
        // environment.
        AppEnv.IS_GENIE_ENV = false;
        com.alibaba.ailabs.iot.mesh.env.AppEnv.IS_GENIE_ENV = false;
        com.alibaba.ailabs.iot.mesh.env.AppEnv.IS_ILOP_ENV = true;
        DCEnvHelper.setUseTgEnv(false);
        // The application must be an AApplication subclass; this cast sits outside the try block,
        // so a mismatch fails the whole job.
        IoTSmart.init((AApplication) AppContext.getApplication(), initConfig);
        IoTSmartImpl.getInstance().setDebugLevel(Log.DEBUG);
        // The log adapter is keyed by the auth code that GlobalConfig holds.
        IotLogAdapter.adapterLog(getAuthCode());
        // The SDK's analytics, on the app key chosen above; the app is China-only (zh-CN), so the China host.
        UTUserTrack.initUT(AppContext.getApplication(), true);
        GlobalConfig.getInstance().setLanguage("zh-CN");
        LanguageManager.initAppLanguage();
        ProvisionConfigCenter.getInstance().init(getContext());
        ProvisionConfigParams configParams = new ProvisionConfigParams();
        // Turns on the global cloud token in the provisioning configuration, which is applied
        // after the config center has been initialized with the context.
        configParams.enableGlobalCloudToken = true;
        ProvisionConfigCenter.getInstance().setProvisionConfiguration(configParams);
        IoTCredentialManageImpl credentialManage = IoTCredentialManageImpl.getInstance(AppContext.getApplication());
        // The credential manager now draws on YpCredentialDataSource; the same instance is queried
        // again below for the login identity.
        credentialManage.setIotCredentialPlugin(new YpCredentialDataSource());
        // The device home pages (device/homeManager, device/homeDetail, device/roomManager ...).
        DeviceRouterHelper.registerPage();
        // page/home (the home guide's exit, the signed-in start) is the app's main screen.
        Router.getInstance().registerRegexUrlHandler("page/home", new IUrlHandler() {
            @Override
            public void onUrlHandle(Context context, String url, Bundle bundle, boolean forResult, int requestCode) {
                // Every page/home request opens the main page with the incoming bundle and the
                // caller's context; forResult and requestCode are ignored.
                ARouter.getInstance().build(RouterConstant.PAGE_MAIN).with(bundle).navigation(context);
            }
        });
        // Opening a plugin page (link://router/...) starts device discovery.
        DeviceHelper.init();
        // Exceptions here are only printed, so the channel binding and initFeedback below still
        // run if router or BHA setup fails.
        try {
            RouterBusiness.init(getContext(), getAppKey());
            IoTCredentialData credential = credentialManage.getIoTCredential();
            // The login user ID is pushed only when a stored credential with a non-empty identity
            // exists, so launches with no such credential skip it.
            if (credential != null && !TextUtils.isEmpty(credential.identity)) {
                RouterBusiness.getInstance().updateLoginUserId(credential.identity);
            }
            // A null API environment becomes an empty string, so the BHA map never holds null.
            String lpEnv = GlobalConfig.getInstance().getApiEnv()!=null?GlobalConfig.getInstance().getApiEnv():"";
            HashMap<String, Object> bodyMap = new HashMap<>();
            bodyMap.put("appEnv", lpEnv);
            bodyMap.put("apiGateWay", "apiclient");
            bodyMap.put("language", "zh-CN");
            BHAEnvironment.mUseInitLanguageKey = "zh-CN";
            // The language is set both in BHAEnvironment's static field and in the init map; this
            // cast to Application is inside the try, so a failure is swallowed.
            BHAInitializer.init((Application) getContext(),bodyMap);
            Logger.d(JOB_NAME, "Init", "apiEnv = " + apiEnv + ", boneEnv = " + boneEnv + ", productEnv = " + productEnv +
                    ", bha env = " + JSON.toJSONString(bodyMap) + ", appCode = " + BoneConfig.get(APP_CODE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Schedules the first bind attempt on the channel manager's own thread rather than binding
        // inline.
        MobileChannelManager.getInstance().bind();
        initFeedback();
    }

    public String getAppKey() {
        String authCode = getAuthCode();
        return APIGatewayHttpAdapterImpl.getAppKey(getContext(), authCode);
    }

    public String getAuthCode() {
        return GlobalConfig.getInstance().getAuthCode();
    }
}
