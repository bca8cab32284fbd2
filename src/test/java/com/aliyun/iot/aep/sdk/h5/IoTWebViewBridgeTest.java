package com.aliyun.iot.aep.sdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A page in the h5 container calls the project's JS services with bone:// prompts. */
@RunWith(RobolectricTestRunner.class)
public class IoTWebViewBridgeTest {
    private Activity activity;
    private IoTWebView iotWebView;
    private WebView webView;
    private WebChromeClient chrome;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        iotWebView = new IoTWebView(activity);
        activity.setContentView(iotWebView);
        String page = new File(getClass().getResource("/p10/bone_page.html").toURI()).toURI().toString();
        iotWebView.loadUrl(page);
        webView = (WebView) iotWebView.getChildAt(0);
        chrome = shadowOf(webView).getWebChromeClient();
        assertEquals(page, iotWebView.getUrl());
        // what the page's script does first: register its answer and event functions
        prompt("{\"action\":\"callContainer\",\"methodName\":\"registerCallback\",\"args\":[{\"callback\":\"onNative\"}],\"callbackId\":\"r1\"}");
        prompt("{\"action\":\"callContainer\",\"methodName\":\"registerEventCallback\",\"args\":[{\"callback\":\"onNativeEvent\"}],\"callbackId\":\"r2\"}");
    }

    /** Sends a bone:// prompt as the page does; returns the prompt's answer. */
    private String prompt(String json) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        assertTrue(chrome.onJsPrompt(webView, iotWebView.getUrl(), "bone://" + json, "", result));
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** The argument of the last call of the page function (onNative / onNativeEvent). */
    private JSONObject lastJsCall(String function) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.startsWith(function + "("));
        return new JSONObject(js.substring(function.length() + 1, js.length() - 2));
    }

    private String getService(String name) throws Exception {
        prompt("{\"action\":\"getService\",\"sdkName\":\"bone_runtime\",\"serviceName\":\"" + name + "\",\"callbackId\":\"g\"}");
        JSONObject answer = lastJsCall("onNative");
        assertEquals("200", answer.getString("code"));
        return answer.getJSONObject("data").getString("serviceId");
    }

    @Test
    public void eventBusSubscribePostReachesThePage() throws Exception {
        prompt("{\"action\":\"getService\",\"sdkName\":\"bone_runtime\",\"serviceName\":\"BoneEventBus\",\"callbackId\":\"g1\"}");
        JSONObject service = lastJsCall("onNative").getJSONObject("data");
        JSONArray methods = service.getJSONArray("methodList");
        assertEquals("subscribe", methods.getJSONObject(0).getString("name"));
        assertEquals("[\"s\",\"o\"]", methods.getJSONObject(0).getJSONArray("args").toString());
        String id = service.getString("serviceId");

        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"subscribe\",\"args\":[\"tick\",{}],\"callbackId\":\"c1\"}");
        assertEquals("c1", lastJsCall("onNative").getString("callbackId"));
        // a sync call is answered in the prompt itself
        assertEquals("{}", prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"post\",\"args\":[\"tick\",{\"v\":1}]}"));
        JSONObject event = lastJsCall("onNativeEvent");
        assertEquals("tick", event.getString("event"));
        assertEquals(1, event.getJSONObject("params").getInt("v"));

        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"unsubscribe\",\"args\":[\"tick\",{}],\"callbackId\":\"c2\"}");
        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"post\",\"args\":[\"tick\",{\"v\":2}],\"callbackId\":\"c3\"}");
        assertEquals("c3", lastJsCall("onNative").getString("callbackId"));
    }

    @Test
    public void refusedCallsAnswerTheirErrorCodes() throws Exception {
        prompt("{\"action\":\"getService\",\"serviceName\":\"NoSuchService\",\"callbackId\":\"g\"}");
        assertEquals("404", lastJsCall("onNative").getString("code"));

        String id = getService("BoneEventBus");
        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"publish\",\"args\":[],\"callbackId\":\"c\"}");
        assertEquals("501", lastJsCall("onNative").getString("code"));
        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"subscribe\",\"args\":[],\"callbackId\":\"c\"}");
        assertEquals("400", lastJsCall("onNative").getString("code"));
        prompt("{\"action\":\"callContainer\",\"methodName\":\"open\",\"args\":[\"file:///x.html\",{},{}],\"callbackId\":\"c\"}");
        assertEquals("501", lastJsCall("onNative").getString("code"));
    }

    @Test
    public void statusBarServiceSetsStyleAndReportsHeight() throws Exception {
        String id = getService("BHASetupStatusBar");
        assertEquals(id, getService("bhasetupstatusbar"));
        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"setBarStyle\",\"args\":[\"dark-content\"],\"callbackId\":\"c\"}");
        assertEquals("200", lastJsCall("onNative").getString("code"));
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"setBackgroundColor\",\"args\":[-16776961],\"callbackId\":\"c\"}");
        assertEquals(0xFF0000FF, activity.getWindow().getStatusBarColor());
        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"setTranslucent\",\"args\":[true],\"callbackId\":\"c\"}");
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"currentHeight\",\"args\":[],\"callbackId\":\"c\"}");
        assertTrue(lastJsCall("onNative").getJSONObject("data").has("StatusBarHeight"));
    }
}
