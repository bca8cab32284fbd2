package com.aliyun.iot.aep.sdk.h5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;

import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.sdk.lighter.bridge.BHABridgeEngine;
import com.aliyun.sdk.lighter.runtime.activity.BHAPageFragment;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.prilatia.smart.service.android.ui.main.ElementFragment;
import com.prilatia.smart.service.android.ui.main.HomeTab;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A page in the app's web container, and the bone:// prompts its script sends to the JS bridge; a device's panel opened from the Home tab. */
public final class BonePage {
    public final IoTWebView iotWebView;
    public final WebView webView;

    /** Loads url into a web container that is the content of activity. */
    public BonePage(Activity activity, String url) {
        iotWebView = new IoTWebView(activity);
        activity.setContentView(iotWebView);
        iotWebView.loadUrl(url);
        webView = (WebView) iotWebView.getChildAt(0);
    }

    /** Sends a bone:// prompt as the page does; returns the prompt's answer. */
    public String prompt(String json) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, iotWebView.getUrl(), "bone://" + json, "", result));
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** The last script the bridge ran in the page. */
    public String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The argument of the last call of the page function (onNative / onNativeEvent). */
    public JSONObject lastJsCall(String function) throws Exception {
        String js = lastJs();
        assertNotNull(js);
        assertTrue(js, js.startsWith(function + "("));
        return new JSONObject(js.substring(function.length() + 1, js.length() - 2));
    }

    /** A JS service found by its @BoneFactory as a page's bridge finds it, called as the page calls it. */
    public static final class Service {
        /** The names of the events the service emitted to the page. */
        public final List<String> emitted = new ArrayList<>();
        /** The last call's answer: "success" or the failure code, and the data of a success. */
        public final Object[] answer = new Object[2];
        private final Activity page;
        private final BoneService service;

        public Service(Activity page, String sdk, String name) {
            BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory(sdk, name);
            assertNotNull(factory);
            this.page = page;
            service = factory.generateInstance(page, name);
            service.onInitialize(page);
        }

        /** Calls method with the one argument (JSON) and runs the main looper once. */
        public void call(String method, String argument) throws Exception {
            answer[0] = null;
            answer[1] = null;
            BoneCall call = new BoneCall();
            call.methodName = method;
            call.args = new JSONArray().put(new JSONObject(argument));
            service.onCall(new PageContext(page, emitted), call, new BoneCallback() {
                @Override
                public void success() {
                    answer[0] = "success";
                }

                @Override
                public void success(JSONObject data) {
                    answer[0] = "success";
                    answer[1] = data;
                }

                @Override
                public void failed(String code, String message, String localizedMsg) {
                    answer[0] = code;
                }

                @Override
                public void failed(String code, String message, String localizedMsg, JSONObject data) {
                    answer[0] = code;
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A device's panel, opened as the app opens it: its card tapped on the signed-in Home tab; its page calls through window.bha. */
    public static final class Panel {
        public final ActivityController<BHARootActivity> controller;
        public final BHARootActivity activity;
        public final WebView webView;
        public final BHABridgeEngine bha;
        private int calls;

        public Panel(String deviceName) throws Exception {
            // the panel router service lives once a process: one an earlier test left waiting would refuse this route
            DevicePages.dropRouterBusiness();
            UserHomeFragment home = HomeTab.signedIn();
            ElementFragment devices = home.mHomePagerAdapter.getHomeElementFragment();
            devices.elementRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            devices.elementRecyclerView.layout(0, 0, 1080, 1920);
            for (int i = 0; i < devices.elementAdapter.mElements.size(); i++) {
                if (deviceName.equals(devices.elementAdapter.mElements.get(i).getDisplayName())) {
                    devices.elementRecyclerView.findViewHolderForAdapterPosition(i).itemView
                            .findViewById(com.prilatia.smart.service.android.R.id.elementView).performClick();
                }
            }
            controller = Robolectric.buildActivity(BHARootActivity.class, DevicePages.next(home.requireActivity())).setup();
            activity = controller.get();
            // it covers the main screen
            HomeTab.screen.pause().stop();
            shadowOf(Looper.getMainLooper()).idle();
            webView = ((BHAPageFragment) activity.getSupportFragmentManager().findFragmentById(com.aliyun.sdk.lighter.R.id.bha_page_container))
                    .getWebView().getWebView();
            bha = (BHABridgeEngine) shadowOf(webView).getJavascriptInterface("bha");
        }

        /** The page calls BHAWebViewBridgeCall.<method>; returns the answer it got (reqId null: none is waited for). */
        public String call(String method, String params, String reqId) throws Exception {
            bha.nativeCall("BHAWebViewBridgeCall." + method, params, reqId == null ? "-" : reqId, webView.getUrl());
            for (int i = 0; reqId != null && i < 3000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                String js = shadowOf(webView).getLastEvaluatedJavascript();
                if (js != null && js.contains("('" + reqId + "','")) {
                    return js.substring(js.indexOf("('" + reqId + "','") + reqId.length() + 5, js.lastIndexOf("')")).replace("\\'", "'").replace("\\\\", "\\");
                }
                Thread.sleep(10);
            }
            if (reqId != null) throw new AssertionError("no answer to " + reqId);
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        }

        /** The page gets the service of sdkName and calls its method with args (a JSON array's items); returns the answer (reqId null: none waited for). */
        public String callService(String sdkName, String serviceName, String method, String args, String reqId) throws Exception {
            String id = new JSONObject(call("getService", "{\"serviceName\":\"" + serviceName + "\",\"sdkName\":\"" + sdkName + "\"}", "s" + ++calls))
                    .getString("serviceId");
            return call("callService", "{\"serviceId\":\"" + id + "\",\"methodName\":\"" + method + "\",\"args\":[" + args + "]}", reqId);
        }
    }

    /** The page a JS call comes from; it records the names of the events emitted to it. */
    private static final class PageContext implements JSContext {
        private final Activity activity;
        private final List<String> emitted;

        PageContext(Activity activity, List<String> emitted) {
            this.activity = activity;
            this.emitted = emitted;
        }

        @Override
        public String getId() {
            return "page-1";
        }

        @Override
        public Activity getCurrentActivity() {
            return activity;
        }

        @Override
        public String getCurrentUrl() {
            return "file:///android_asset/page.html";
        }

        @Override
        public void emitter(String eventName, JSONObject params) {
            emitted.add(eventName);
        }

        @Override
        public void reload() {
        }

        @Override
        public void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        }

        @Override
        public void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        }

        @Override
        public void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        }

        @Override
        public void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        }

        @Override
        public void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        }

        @Override
        public void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        }
    }
}
