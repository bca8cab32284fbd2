/*
 * Sets up the lighter container runtime once per process. It gives the application to the
 * BHAGlobal singleton, builds a BHAAdaptor from the environment options and the handler classes in
 * the handler package, and registers it. It then copies three optional string settings from
 * initOptions into BHAEnvironment, calls BHAGlobal.setup and marks the global as inited. The
 * adaptor must be registered before setup, and setInited comes last, so a half-finished run never
 * reports itself as inited.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop;

import android.app.Application;
import android.util.Log;

import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHAAssetsHandler;
import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHAConfigHandler;
import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHAImageLoader;
import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHALogHandler;
import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHALoggerHandler;
import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHANetworkHandler;
import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHATitleBarHandler;
import com.aliyun.iot.aep.sdk.lighter4ilop.handler.BHAToastUtils;
import com.aliyun.sdk.lighter.context.BHAEnvironment;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.context.adaptor.BHAAdaptor;
import com.aliyun.sdk.lighter.context.adaptor.BHAContainerAdaptor;
import com.aliyun.sdk.lighter.protocol.IBHAWebViewFactory;
import com.aliyun.sdk.lighter.runtime.BHAContainerModel;
import com.aliyun.sdk.lighter.webview.impl.BHAAndroidWebView;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BHAInitializer {

    /**
     * Keys looked up in initOptions; a value is used only when it is a String, otherwise the
     * setting becomes "".
     */
    public final static String appEnvKey = "appEnv";
    public final static String apiGateWayKey = "apiGateWay";
    public final static String languageKey = "language";


    /**
     * Flipped once by compareAndSet and never reset, so even a failed or skipped run blocks every
     * later call.
     */
    private static volatile AtomicBoolean sHasInited = new AtomicBoolean(false);
    public static void  init(Application application, HashMap<String, Object> initOptions) {

        // Logged at error level on every call, including the repeat calls that return at once.
        Log.e("BHA", "BHAInitializer pkg name:" + application.getPackageName() + ", inited" + sHasInited.get());

        if (sHasInited.get()) {
            return;
        }
        // Only the thread that wins the false-to-true swap runs the body; a concurrent second
        // caller returns without waiting for the first to finish.
        if (sHasInited.compareAndSet(false, true)) {
            try {
                // If BHAGlobal was already set up elsewhere, nothing here is applied, yet the flag
                // stays true.
                if (BHAGlobal.instance().inited()) {
                    return;
                }

                BHAGlobal.instance().setContext(application);
                Map options = BHAEnvironment.getBHAEnvironment(application.getApplicationContext()).getInnerMap();
                BHAAdaptor.Builder builder = new BHAAdaptor.Builder()
                        .setBHAEnvironmentOptions(options)
                        .setImageLoader(new BHAImageLoader())
                        .setNetworkHandler(new BHANetworkHandler())
                        .setLogHandler(new BHALogHandler())
                        .setBHALoggerHandler(new BHALoggerHandler())
                        .setAssetsHandler(BHAAssetsHandler.class)
                        .setConfigHandler(new BHAConfigHandler())
                        .setToastUtils(new BHAToastUtils())
                        .setContainerAdapter(new BHAContainerAdaptor.Builder()
                                .setTitleBar(new BHATitleBarHandler())
                                .setWebViewFactory(new IBHAWebViewFactory() {
                                    // Each container model gets its own new BHAAndroidWebView.
                                    @Override
                                    public IBHAWebView newInstance(BHAContainerModel model) {
                                        return new BHAAndroidWebView(model);
                                    }
                                })
                                .build()
                        );

                BHAAdaptor adaptor = builder.build();
                BHAGlobal.instance().setAdapter(adaptor);



                // Example: initOptions {"appEnv": 1} fails the instanceof check, so appEnv stays
                // "". A null initOptions throws at the first get after the adaptor is already
                // registered, so setup is skipped and the catch below takes over.
                String appEnv = "";
                String apiGateWay = "";
                String language = "";

                if(initOptions.get(BHAInitializer.appEnvKey) != null && initOptions.get(BHAInitializer.appEnvKey) instanceof String){
                    appEnv = initOptions.get(BHAInitializer.appEnvKey).toString();
                }

                if(initOptions.get(BHAInitializer.apiGateWayKey) != null && initOptions.get(BHAInitializer.apiGateWayKey) instanceof String){
                    apiGateWay = initOptions.get(BHAInitializer.apiGateWayKey).toString();
                }

                if(initOptions.get(BHAInitializer.languageKey) != null && initOptions.get(BHAInitializer.languageKey) instanceof String){
                    language = initOptions.get(BHAInitializer.languageKey).toString();
                }

                // All three are set even when empty, so any earlier values are overwritten.
                BHAEnvironment.setAppEnv(appEnv);
                BHAEnvironment.setApiGateWay(apiGateWay);
                BHAEnvironment.setLanguage(language);


                BHAGlobal.setup();
                BHAGlobal.instance().setInited(true);


                Log.e("BHA", "BHA initialized success");

            } catch (Exception e) {
                // Errors are only printed; the caller is not told, and init cannot be retried
                // because sHasInited is already true.
                e.printStackTrace();
            }
        }

    }
}
