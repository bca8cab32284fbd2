/*
 * Receives JsBridge calls from page JavaScript, hands each one to the WindVane bridge on a shared
 * thread pool, and returns the outcome to the page by evaluating a callback script on the UI
 * thread. nativeCall builds a call context whose success and failure callbacks escape the message
 * with formatJsonString, report it through reportJsBridge, build the script from the shared
 * prefixes and post it through runOnUiThread. The pool is a static field shared by all instances
 * and filled by the first constructor call that finds it null. A call whose api does not split
 * into exactly two parts is answered at once with HY_NO_HANDLER and never reaches the pool.
 */
package com.prilatia.smart.service.framework.browser;

import android.os.Looper;
import android.taobao.windvane.jsbridge.IExtJsApiSuccessCallBack;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.WVBridgeEngine;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilatia.smart.service.framework.service.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WVBridgeEngineDelegate extends WVBridgeEngine {
    public static final String TAG = "WVBridgeEngineDelegate";

    /**
     * Both prefixes end in a call guarded by &&, so the handler runs only when window.__windvane__
     * and its onSuccess or onFailure function exist in the page; otherwise the script just
     * evaluates to a falsy value.
     */
    public static final String SUCCESS_CALLBACK_PREFIX = "javascript:window.__windvane__&&window.__windvane__.onSuccess&&window.__windvane__.onSuccess";
    public static final String FAILURE_CALLBACK_PREFIX = "javascript:window.__windvane__&&window.__windvane__.onFailure&&window.__windvane__.onFailure";

    /**
     * Static, so every delegate submits to the same pool; nativeCall depends on it having been set
     * by a constructor before any call arrives.
     */
    public static ExecutorService sExecutors;
    public final IWVWebView mWebview;

    public WVBridgeEngineDelegate(IWVWebView webView) {
        super(webView);
        mWebview = webView;
        if (sExecutors == null) {
            try {
                // Reads the private static pool of WVBridgeEngine by reflection so bridge calls
                // share the SDK's own threads; this depends on the field name matching exactly.
                Field field = WVBridgeEngine.class.getDeclaredField("sExecutors");
                field.setAccessible(true);
                sExecutors = (ExecutorService) field.get(null);
                Log.d(TAG, "get WVBridgeEngine ExecutorService success");
            } catch (Throwable e) {
                // Any failure of the lookup, including a missing field, falls back to five core
                // and five maximum threads with an unbounded queue, so extra calls wait in the
                // queue rather than being rejected.
                sExecutors = new ThreadPoolExecutor(5, 5, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
                Log.d(TAG, "new ExecutorService");
            }
        }
    }

    /**
     * 分发H5发起的 JsBridge 调用，api 格式为 "对象名.方法名"
     */
    @Override
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void nativeCall(String api, String params, String reqId, String url) {
        final WVCallMethodContext wvCallMethodContext = new WVCallMethodContext();
        // Taken before dispatch, so the reported duration covers the wait in the pool queue as
        // well as the handler's own work.
        final long startTime = System.currentTimeMillis();
        // Splits on a literal dot: "Foo.bar" gives two parts and proceeds, while "Foo" or
        // "Foo.bar.baz" gives one or three parts and goes to the HY_NO_HANDLER branch.
        final String[] apis = api.split("\\.");
        // 检查参数合法性
        if (apis != null && apis.length == 2) {
            wvCallMethodContext.objectName = apis[0];
            wvCallMethodContext.methodName = apis[1];
            wvCallMethodContext.webview = this.mWebview;
            wvCallMethodContext.token = reqId;
            wvCallMethodContext.params = params;

            // An empty or null params string becomes "{}", so handlers and reportJsBridge receive
            // an empty JSON object text instead of nothing.
            if (TextUtils.isEmpty(params)) {
                wvCallMethodContext.params = "{}";
            }

            wvCallMethodContext.succeedCallBack = new IExtJsApiSuccessCallBack() {
                @Override
                public void successAndKeepAlive(final String msg) {
                    String fixMsg = TextUtils.isEmpty(msg) ? "{}" : msg;
                    final String msgCast = formatJsonString(fixMsg);
                    reportJsBridge(wvCallMethodContext, url, startTime, msgCast, true);
                    // 投递回调
                    final String js = SUCCESS_CALLBACK_PREFIX + "('" + reqId + "','" + msgCast + "', true);";
                    // Android web views accept script evaluation only on the main thread, and this
                    // callback can be invoked from a pool thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mWebview.evaluateJavascript(js);
                        }
                    });
                }

                @Override
                public void succeed(final String msg) {
                    String fixMsg = TextUtils.isEmpty(msg) ? "{}" : msg;
                    final String msgCast = formatJsonString(fixMsg);
                    reportJsBridge(wvCallMethodContext, url, startTime, msgCast, true);
                    // 投递回调
                    final String js = getCallbackJs(true, reqId, msgCast);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mWebview.evaluateJavascript(js);
                        }
                    });
                }
            };

            // Mirrors succeed but reports with success set to false and targets the page's
            // onFailure handler.
            wvCallMethodContext.failedCallBack = new IJsApiFailedCallBack() {
                @Override
                public void fail(final String msg) {
                    String fixMsg = TextUtils.isEmpty(msg) ? "{}" : msg;
                    final String msgCast = formatJsonString(fixMsg);
                    reportJsBridge(wvCallMethodContext, url, startTime, msgCast, false);
                    // 投递回调
                    final String js = getCallbackJs(false, reqId, msgCast);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebview.evaluateJavascript(js);
                        }
                    });
                }
            };

            // 线程池管理
            sExecutors.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs the dispatch off the thread that delivered the JavaScript call, so a
                    // slow handler does not hold that thread; results reach the page only through
                    // the callbacks set above.
                    WVJsBridge.getInstance().callMethod(wvCallMethodContext,url);
                }
            });
        } else {
            WVResult result = new WVResult();
            result.setResult("HY_NO_HANDLER");
            // Uses a fresh callback context bound to the same webview and reqId, so the page still
            // receives a failure for its request.
            new WVCallBackContext(mWebview, reqId, "", "", null, null).error(result);
        }
    }

    /**
     * 上报 result ,metric(key), val, msg
     *
     * @param result:   返回的结果
     * @param currentUrl:当前所处的页面
     */
    public final void reportJsBridge(WVCallMethodContext webMethodContext, String currentUrl, long startTime, String result, boolean success) {
        // Calls on these three object names are never reported, whatever their outcome.
        if (webMethodContext == null || "CUNWVTraceHandler".equals(webMethodContext.objectName)
                || "MtopStatPlugin".equals(webMethodContext.objectName)
                || "WVTBUserTrack".equals(webMethodContext.objectName)) {
            return;
        }
        // Exceptions are swallowed by the empty catch below, so a bad params string or a logger
        // failure cannot stop the caller from going on to deliver the callback script.
        try {
            // MtopWVPlugin calls are reported only on failures whose escaped result contains
            // MP_TIME_OUT; successes and other failures produce no report.
            if ("MtopWVPlugin".equals(webMethodContext.objectName)) {
                if (!success) {
                    if (!TextUtils.isEmpty(result) && result.contains("MP_TIME_OUT")) {
                        // Reads the request name under "api" from the call params; a missing api
                        // ends without a report, and params that are not a JSON object throw into
                        // the silent catch.
                        JSONObject apiObject = JSON.parseObject(webMethodContext.params);
                        String api = apiObject.getString("api");
                        if (TextUtils.isEmpty(api)) {
                            return;
                        }
                        JSONObject reqParam = apiObject.getJSONObject("param");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("retCode", "MP_TIME_OUT");
                        jsonObject.put("retMsg", "MP_TIME_OUT");
                        jsonObject.put("responseCode", -1);
                        // Milliseconds since nativeCall began, stored as text: a call started at
                        // 1000 and timing out at 4000 reports "3000".
                        jsonObject.put("duration", String.valueOf((System.currentTimeMillis() - startTime)));
                        Map<String, String> metricMap = new HashMap<>(2);
                        metricMap.put("reqParams", reqParam == null ? "" : reqParam.toString());
                        metricMap.put("pageUrl", currentUrl == null ? "" : currentUrl);
                        Logger.report("Mtop", api, jsonObject.toJSONString(), metricMap);
                    }
                }
            } else {
                // Every other object name gets one report per callback, coded HY_SUCCESS or
                // HY_FAILED.
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("retCode", success ? "HY_SUCCESS" : "HY_FAILED");
                json.put("duration", String.valueOf((System.currentTimeMillis() - startTime)));
                Map<String, String> metricMap = new HashMap<>(2);
                metricMap.put("reqParams", webMethodContext.params);
                if ("TMYPPosDataHandler".equals(webMethodContext.objectName)) {
                    // Results from this handler are replaced by fixed text rather than logged.
                    metricMap.put("result", "too large...");
                } else {
                    metricMap.put("result", result);
                }
                Logger.report("JsBridge", webMethodContext.objectName + "." + webMethodContext.methodName, json.toString(), metricMap);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 切换到主线程运行
     *
     * @param runnable
     */
    private void runOnUiThread(Runnable runnable) {
        try {
            // On the main thread the runnable runs at once; otherwise it is posted to the
            // webview's view, and with a null webview it is not run.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else if (mWebview != null) {
                mWebview.getView().post(runnable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String getCallbackJs(boolean success, String reqId, String msg) {
        if (success) {
            // With reqId "7" and msg {"a":1} this gives the success prefix followed by
            // ('7','{"a":1}'); the message must already be escaped for a single-quoted literal.
            return SUCCESS_CALLBACK_PREFIX + "('" + reqId + "','" + msg + "');";
        } else {
            return FAILURE_CALLBACK_PREFIX + "('" + reqId + "','" + msg + "');";
        }
    }

    private String formatJsonString(String raw) {
        // U+2028 and U+2029 end a line inside a JavaScript string literal, so left raw they would
        // break the quoted argument; each is swapped for the backslash-u escape text.
        if (raw.contains("\u2028")) {
            try {
                raw = raw.replace("\u2028", "\\u2028");
            } catch (Exception e) {
                // 这里不会抛异常，如果抛了，我们也不处理了。不影响后面逻辑
            }
        }

        if (raw.contains("\u2029")) {
            try {
                raw = raw.replace("\u2029", "\\u2029");
            } catch (Exception e) {
                //不会抛异常
            }
        }
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again: it's becomes it\'s and a newline becomes backslash n. The escape text
        // from the U+2028 step also gets its backslash doubled here.
        raw = raw.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        return raw;
    }
}
