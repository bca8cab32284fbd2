package com.aliyun.iot.aep.sdk.h5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.json.JSONObject;

/** A page in the app's web container, and the bone:// prompts its script sends to the JS bridge. */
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
}
