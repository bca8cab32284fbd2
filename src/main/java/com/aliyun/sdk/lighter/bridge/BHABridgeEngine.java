/*
 * Exposes JavaScript-callable entry points to a web view: the environment, prefetch data taken
 * from the web view's options Bundle, a version string, and nativeCall. nativeCall sends an
 * "object.method" request to BHAJSBridge on a static thread pool. Each call builds a
 * BHACallMethodContext whose success and failure callbacks escape the result and wrap it in a
 * javascript: call to window.bha.onSuccess or onFailure, keyed by the request id. They then
 * evaluate that call on the main thread through runOnUiThread. The pool is shared by every engine,
 * while mWebview belongs to one instance and is checked for null before each evaluation.
 */
package com.aliyun.sdk.lighter.bridge;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.context.BHAEnvironment;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BHABridgeEngine implements Serializable {

    public IBHAWebView mWebview = null;

    /**
     * Every construction applies allowCoreThreadTimeOut to the shared pool again, so idle core
     * threads exit after the 5-second keep-alive. The catch covers the case where sExecutors,
     * being public and non-final, is not a ThreadPoolExecutor.
     */
    public BHABridgeEngine(IBHAWebView webview) {
        this.mWebview = webview;
        try {
            ((ThreadPoolExecutor)sExecutors).allowCoreThreadTimeOut(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Static and shared by all engines: 5 core threads, 25 maximum, a 5-second keep-alive and an
     * unbounded queue.
     */
    public static ExecutorService sExecutors = new ThreadPoolExecutor(/*threadCount*/5, /*maxThreadCount*/25, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    @JavascriptInterface
    public String environment() {
        com.alibaba.fastjson.JSONObject environment = BHAEnvironment.getBHAEnvironment(mWebview.getContext());
        return environment.toString();
    }

    @JavascriptInterface
    public String prefetchData() {

        // Returns null, not "{}", when the web view has no options Bundle.
        Bundle bundle = mWebview.getOptions();
        if (bundle == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        Set<String> set = bundle.keySet();


        for (String key : set) {
            Object obj = bundle.get(key);

            try {
                // Each value goes through JSONObject.wrap. A key whose put throws JSONException is
                // logged and left out, and the remaining keys still go in.
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    @JavascriptInterface
    public void nativeCall(final String name, final String param, final String reqId, final String url) {
        final BHACallMethodContext bhaCallMethodContext = new BHACallMethodContext();

        // The name needs exactly one dot: "device.getInfo" gives object "device" and method
        // "getInfo", while "getInfo" or "a.b.c" goes to the BHA_NO_HANDLER failure below.
        String[] arraies = name.split("\\.");
        if(arraies != null && arraies.length == 2) {
            bhaCallMethodContext.objectName = arraies[0];
            bhaCallMethodContext.methodName = arraies[1];
            bhaCallMethodContext.webview = mWebview;
            bhaCallMethodContext.token = reqId;
            bhaCallMethodContext.params = param;
            // A null or empty param is passed on as "{}", so handlers always receive JSON object
            // text.
            if (TextUtils.isEmpty(param)) {
                bhaCallMethodContext.params = "{}";
            }

            ALog.i("BHAJSBridge","new bridge, reqId=[" + reqId + "] name : " + name + " param : " + param);

            // successAndKeepAlive passes a third argument, true, to onSuccess, while succeed
            // builds its call through getCallbackJs. Both turn an empty result into "{}" and
            // escape it with formatJsonString before embedding it.
            bhaCallMethodContext.succeedCallBack = new IBHAExtJsApiSuccessCallBack() {

                @Override
                public void successAndKeepAlive(String result) {
                    if (TextUtils.isEmpty(result)) {
                        result = "{}";
                    }
                    result = formatJsonString(result);
                    final String retstr = result;
                    final String js = "javascript:window.bha&&window.bha.onSuccess&&window.bha.onSuccess('" + escapeJsString(reqId) + "','"
                            + retstr + "', true);";
                    ALog.i("BHAJSBridge",  "successAndKeepAlive callback for reqId " + reqId);

                    // Callbacks can arrive on a pool thread, so evaluation is moved to the main
                    // thread. If mWebview has been cleared by then, the result is dropped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebview != null) {
                                mWebview.evaluateJavascript(js);
                                ALog.i("BHAJSBridge",  "successAndKeepAlive for reqId " + reqId + " over");
                            }
                        }
                    });
                }

                @Override
                public void succeed(String result) {
                    ALog.i("BHAJSBridge",  "succeed callback for reqId " + reqId + " retstr : " + result);

                    if (TextUtils.isEmpty(result)) {
                        result = "{}";
                    }
                    result = formatJsonString(result);
                    final String retstr = result;
                    final String js = getCallbackJs(true, reqId, retstr);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebview != null) {
                                mWebview.evaluateJavascript(js);
                                ALog.i("BHAJSBridge",  "succeed for reqId " + reqId + " over");
                            }
                        }
                    });
                }
            };

            bhaCallMethodContext.failedCallBack = new IBHAJsApiFailedCallBack() {
                @Override
                public void fail(String result) {

                    if (TextUtils.isEmpty(result)) {
                        result = "{}";
                    }
                    result = formatJsonString(result);
                    final String retstr = result;
                    final String js = getCallbackJs(false, reqId, retstr);

                    ALog.i("BHAJSBridge",  "fail callback for reqId " + reqId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebview != null) {
                                mWebview.evaluateJavascript(js);
                                ALog.i("BHAJSBridge",  "fail callback for reqId " + reqId + " over!");
                            }
                        }
                    });
                }
            };

            // The handler runs on the shared pool, off the JavaScript binding thread, so
            // nativeCall returns at once and results come back only through the callbacks above.
            sExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    BHAJSBridge.getInstance().callMethod(bhaCallMethodContext, url);
                }
            });
        } else {
            // A malformed name gets an immediate failure carrying BHA_NO_HANDLER through
            // BHACallBackContext, without using the pool.
            BHAResult result = new BHAResult();
            result.setResult("BHA_NO_HANDLER");

            new BHACallBackContext(mWebview, reqId, "", "", null, null).error(result);
        }
    }

    @JavascriptInterface
    public String version() {
        ALog.e("BHAJSPlugin", "BHAJSPlugin BHA version 1.0.0");
        return "1.0.0";
    }

    /**
     * Runs the runnable inline when already on the main looper. Otherwise it posts it to the web
     * view's View, and drops it if there is no web view. Any Throwable is printed and swallowed.
     */
    public final void runOnUiThread(Runnable runnable) {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                if (this.mWebview != null) {
                    this.mWebview.getView().post(runnable);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The && chain makes the call do nothing when window.bha or its handler is missing. Only reqId
     * is escaped here; content is inserted as-is between single quotes, so callers must pass it
     * through formatJsonString first.
     */
    public final String getCallbackJs(boolean success, String reqId, String content) {
        String js = "";
        String id = escapeJsString(reqId);
        if(success) {
            js = "javascript:window.bha&&window.bha.onSuccess&&window.bha.onSuccess('" + id + "','"
                    + content + "');";
        } else {
            js = "javascript:window.bha&&window.bha.onFailure&&window.bha.onFailure('" + id + "','"
                    + content + "');";
        }
        return js;
    }

    private static String escapeJsString(String value) {
        // String.valueOf turns a null id into the text "null". Example: a'b becomes a\'b, and a
        // line break becomes the two characters \n.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public final String formatJsonString(String result) {
        if (result.contains("\u2028")) {
            try {
                result = result.replace("\u2028", "\\u2028");
            } catch (Exception e) {
            }
        }
        if (result.contains("\u2029")) {
            try {
                result = result.replace("\u2029", "\\u2029");
            } catch (Exception e) {
            }
        }
        // Backslashes must be doubled before quotes are escaped, or the backslash added for '
        // would be doubled too. Example: {"a":"it's\n"}, holding a JSON escape \n, becomes
        // {"a":"it\'s\\n"}, and the single-quoted literal turns it back into the original text.
        // Double quotes are left alone because the literal is single-quoted.
        result = result.replace("\\", "\\\\");
        result = result.replace("'", "\\'");
        result = result.replace("\n", "\\n");
        result = result.replace("\r", "\\r");
        return result;

    }
}
