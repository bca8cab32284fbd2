package com.aliyun.iot.aep.sdk.h5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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


import org.json.JSONArray;
import org.json.JSONObject;


import java.util.ArrayList;
import java.util.List;

/** A page in the app's web container, and the bone:// prompts its script sends to the JS bridge. */
public final class BonePage {
    public final IoTWebView iotWebView;
    public final WebView webView;

    /** Loads url into a web container that is the content of activity. */
    public BonePage(Activity activity, String url) {
        iotWebView = new IoTWebView(activity);
        activity.setContentView(iotWebView);
        iotWebView.loadUrl(url);
        // The container's first child is taken to be its WebView; the shadow lookups in prompt and
        // lastJs go through it.
        webView = (WebView) iotWebView.getChildAt(0);
    }

    /** Sends a bone:// prompt as the page does; returns the prompt's answer. */
    public String prompt(String json) {
        final String[] answer = new String[1];
        // The receiver stores the prompt's string result; answer stays null if the bridge never
        // completes the prompt.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, iotWebView.getUrl(), "bone://" + json, "", result));
        // Replies posted to the main looper run here, before answer is read.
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
        // Cuts off the function name with its parenthesis and the last two characters. For
        // onNative({"a":1}); that is 9 characters in front and ");" at the end, leaving {"a":1}.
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
            // assertNotNull fails at once if no factory is registered for this sdk and name.
            BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory(sdk, name);
            assertNotNull(factory);
            this.page = page;
            service = factory.generateInstance(page, name);
            // The instance is initialized with the same activity before any call reaches it.
            service.onInitialize(page);
        }

        /** Calls method with the one argument (JSON) and runs the main looper once. */
        public void call(String method, String argument) throws Exception {
            // Cleared first so that an answer from an earlier call cannot pass for this one.
            answer[0] = null;
            answer[1] = null;
            BoneCall call = new BoneCall();
            call.methodName = method;
            // argument must be JSON object text; it becomes the single element of the call's
            // argument array.
            call.args = new JSONArray().put(new JSONObject(argument));
            service.onCall(new PageContext(page, emitted), call, new BoneCallback() {
                @Override
                public void success() {
                    // A success without data leaves answer[1] null.
                    answer[0] = "success";
                }

                @Override
                public void success(JSONObject data) {
                    answer[0] = "success";
                    answer[1] = data;
                }

                @Override
                public void failed(String code, String message, String localizedMsg) {
                    // Only the failure code is kept; the message, localized message and data are
                    // dropped.
                    answer[0] = code;
                }

                @Override
                public void failed(String code, String message, String localizedMsg, JSONObject data) {
                    answer[0] = code;
                }
            });
            // Callbacks the service posts to the main looper land here, before the caller reads
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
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
            // Every call comes from the same fixed page id and URL.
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
            // Only event names are recorded; params are dropped.
            emitted.add(eventName);
        }

        /**
         * reload and every listener registration below do nothing, so a service that waits on
         * lifecycle, activity results or new intents gets no events here.
         */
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
