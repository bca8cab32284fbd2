package com.aliyun.sdk.lighter.bridge;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

@SuppressLint("NewApi")
public class BHAJSBridge implements Handler.Callback {
    public static final String TAG = "BHAJSBridge";
    /**
     * Shared by every instance and replaced each time the constructor runs, so the most recently
     * built bridge handles all posted messages; startCall uses it without a null check.
     */
    public static Handler mHandler;

    /**
     * When true, params that JSON.parse rejects are requested from the page instead of being
     * passed on as they are.
     */
    public static boolean enableGetParamByJs = true;

    public boolean enabled = true;
    public boolean mSkipPreprocess;
    /**
     * Gate checked by the URL entry point: set by init, cleared by destroy.
     */
    public boolean isInit = false;
    /**
     * CallMethod errors:
     */
    public static final int BHA_CALL_EXECUTE = 0; // ok
    /**
     * These codes travel as Message.what from startCall to handleMessage, which maps each one to a
     * result or an execution; 0 and 1 run code, the rest report errors, except 7, which is only
     * logged.
     */
    public static final int BHA_CALL_METHOD = 1; // ok
    public static final int BHA_NO_METHOD = 2;
    public static final int BHA_NO_PERMISSION = 3;
    public static final int BHA_CLOSED = 4;
    public static final int BHA_NO_CLASS = 5;
    public static final int BHA_ERROR_EXECUTE = 6;
    public static final int BHA_CALL_ALIAS = 7;
    public static final int BHA_CALL_DESTROY = 8;

    /**
     * Singleton slot filled lazily by getInstance; constructing a bridge directly does not set it.
     */
    public static BHAJSBridge mJsBridge;

    /**
     * Pending contexts replayed by tryToRunTailBridges; null means nothing is queued.
     */
    public ArrayList<BHACallMethodContext> mTailBridges = null;

    /**
     * Instantiates a new BHAJSBridge instance.
     */
    public BHAJSBridge() {
        // Binding the handler to the main looper means handleMessage, and so every plugin call and
        // callback, runs on the UI thread whatever thread posted the message.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public synchronized static BHAJSBridge getInstance() {
        // The static synchronized method keeps concurrent first callers from creating two bridges.
        if (mJsBridge == null) {
            mJsBridge = new BHAJSBridge();
        }
        return mJsBridge;
    }

    public synchronized void tryToRunTailBridges() {
        if (mTailBridges != null) {
            for (BHACallMethodContext context : mTailBridges) {
                // Each pending call is resolved with an empty page URL; the list is then cleared
                // and nulled so no call is replayed twice.
                aftercallMethod(context, "");
                ALog.i(TAG,"excute TailJSBridge : "+context.objectName+" : "+context.methodName);
            }
            mTailBridges.clear();
            mTailBridges  = null;
        }
    }

    public synchronized void init() {
        this.isInit = true;
    }

    public void skipPreprocess() {
        mSkipPreprocess = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A direct entry that skips URL parsing, the init check and the enabled flag. Empty params
     * become "{}". The plugin comes from pem rather than the web view, and only a BHAJSApiPlugin
     * is executed; any other entry is reported as BHA_NO_METHOD. A null context or null objectName
     * posts nothing, so neither callback runs.
     */
    public void exCallMethod(BHAPluginEntryManager pem, BHACallMethodContext infoforcall,
                             IBHAJsApiFailedCallBack failedCallBack,
                             IBHAJsApiSucceedCallBack succeedCallBack) {
        if (infoforcall != null) {
            infoforcall.failedCallBack = failedCallBack;
            infoforcall.succeedCallBack = succeedCallBack;
            if (TextUtils.isEmpty(infoforcall.params)) {
                infoforcall.params = "{}";
            }

            ALog.i(TAG, "before call object=[" + infoforcall.objectName + "].");
            if (null != infoforcall.objectName) {
                infoforcall.classinstance = pem.getEntry(infoforcall.objectName);
                if (infoforcall.classinstance instanceof BHAJSApiPlugin) {
                    startCall(BHA_CALL_EXECUTE, infoforcall);
                }else {
                    startCall(BHA_NO_METHOD, infoforcall);
                }
            }
        }
    }

    /**
     * JSBridge调用入口
     *
     * @param webview
     * @param data
     */
    public void callMethod(final IBHAWebView webview, String data) {
        callMethod(webview,data, null, null);
    }

    /**
     * JSBridge调用入口
     *
     * @param webview
     * @param data    调用数据
     */
    public final void callMethod(final IBHAWebView webview, final String data,
                            IBHAJsApiSucceedCallBack success, IBHAJsApiFailedCallBack fail) {
        ALog.d(TAG, "callMethod: url=" + data);
        // Calls made before init are dropped without invoking any callback.
        if (!isInit) {
            ALog.w(TAG, "jsbridge is not init.");
            return;
        }
        final BHACallMethodContext request = getRequest(data);
        if (request == null) {
            ALog.w(TAG, "url format error and call canceled. url=" + data);
            return;
        }
        request.webview = webview;
        // Callbacks passed here are set only when non-null; getRequest builds a fresh context, so
        // otherwise the fields stay unset.
        if (success != null) {
            request.succeedCallBack = success;
        }
        if (fail != null) {
            request.failedCallBack = fail;
        }
        // The page URL is read before the asynchronous hop and handed to the background dispatch.
        final String pageUrl = webview.getUrl();
        boolean needGetParamByJs = false;
        if (enableGetParamByJs) {
            try {
                // Only the parse outcome matters. For example, "?{\"a\":1}" parses and is kept,
                // while a non-JSON string such as "?abc" throws and triggers a fetch from the
                // page.
                JSON.parse(request.params);
            } catch (Throwable throwable) {
                needGetParamByJs = true;
            }
        }
        if (needGetParamByJs) {
            // The token is JSON-encoded, so token 12 becomes window.bha.getParam("12") in the
            // script; the page looks up the real params by that token.
            final String params = String.format("javascript:window.bha&&window.bha.getParam(%s);",
                    JSON.toJSONString(request.token));
            webview.evaluateJavascript(params, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    String callbackParam = s;
                    // evaluateJavascript delivers its result JSON-encoded, so a returned string
                    // arrives quoted; parsing it once removes the quoting and escapes.
                    if (callbackParam.startsWith("\"")) {
                        callbackParam = JSON.parse(callbackParam).toString();
                    }
                    // An empty result keeps the params already parsed from the URL.
                    if (!TextUtils.isEmpty(callbackParam)) {
                        request.params = callbackParam;
                    }
                    new AsyncTask<Void, Integer, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {

                            // The dispatch runs on an AsyncTask thread; only the final message
                            // handling returns to the main looper.
                            callMethod(request, pageUrl);
                            return null;
                        }
                    }.execute();
                }
            });
            // Returning here stops the same request from also being dispatched by the block below.
            return;
        }
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                /**
                 *  Method of dispatching  JSBridge call request starts here for the caller return quickly
                 */
                callMethod(request, pageUrl);
                return null;
            }
        }.execute();
    }

    /**
     * 分发JSBridge调用请求开始
     *
     * @param request
     */
    public void callMethod(BHACallMethodContext request, String pageUrl) {
        ALog.d(TAG, "callMethod-obj:" + request.objectName
                + " method:" + request.methodName
                + " param:" + request.params
                + " sid:" + request.token);
        // A disabled bridge or a missing web view turns the call into a BHA_CLOSED error for the
        // caller.
        if (this.enabled && request.webview != null) {
            aftercallMethod(request, pageUrl);
        } else {
            ALog.w(TAG, "jsbridge is closed.");
            startCall(BHA_CLOSED, request);
        }
    }

    /**
     * callMethod函数分发，用户分发JSBridge API
     *
     * @param request
     */
    public static void aftercallMethod(BHACallMethodContext request, String pageUrl) {
        ALog.i(TAG, "aftercallMethod in");
        // An alias mapping rewrites objectName and methodName to the registered target. The posted
        // BHA_CALL_ALIAS is only logged by the handler, and resolution continues below with the
        // new names.
        Map newprint = BHAPluginManager.getOriginalPlugin(request.objectName,request.methodName);
        if(newprint != null){
            ALog.i(TAG, "call method through alias name. newObject: "+ (String) newprint.get("name")+" newMethod: "+ (String) newprint.get("method"));
            request.objectName = (String) newprint.get("name");
            request.methodName = (String) newprint.get("method");
            startCall(BHA_CALL_ALIAS, request);
        }

        IBHAWebView webview = request.webview;
        // The type returned by getJsObject picks the route: a BHAJSApiPlugin runs through
        // executeSafe, a String means the context is gone, any other object is searched by
        // reflection, and null means no plugin.
        Object object = webview.getJsObject(request.objectName);
        ALog.i(TAG, "aftercallMethod getJsObject for "+request.objectName);
        if (object != null && object instanceof BHAJSApiPlugin) {
            request.classinstance = object;
            startCall(BHA_CALL_EXECUTE, request);
            return;
        } else if (object != null && object instanceof String) {
            ALog.e(TAG, "cannot call method for context is null");
            startCall(BHA_CALL_DESTROY, request);
            return;
        } else if (object != null) {
            Method method = null;
            try {
                if (null != request.methodName) {
                    // The lookup needs a public method taking exactly (Object, String); at run
                    // time it receives the callback context and the params string.
                    method = object.getClass()
                            .getMethod(request.methodName, new Class[]{Object.class, String.class});
                    if (method.isAnnotationPresent(BHAInterface.class)) {
                        request.classinstance = object;
                        request.method = method;
                        startCall(BHA_CALL_METHOD, request);
                        return;
                    } else {
                        // This case, a missing method and a null methodName are only logged: no
                        // message is posted, so neither callback runs.
                        ALog.w(TAG, "callMethod: Method " + request.methodName + " didn't has @BHAInterface annotation, obj=" + request.objectName);
                    }
                }
            } catch (NoSuchMethodException e) {
                ALog.e(TAG, "callMethod: Method " + request.methodName + " didn't found. It must has two parameter, Object.class and String.class, obj=" + request.objectName);
            }
        } else {
            ALog.w(TAG, "callMethod: Plugin " + request.objectName + " didn't found, you should call BHAPluginManager.registerPlugin first.");
            startCall(BHA_NO_CLASS, request);
        }
    }

    public static void startCall(int what, BHACallMethodContext obj) {
        ALog.i(TAG, "startCall for "+obj.objectName);
        // Message.obtain takes a pooled message; because it is posted to the main-looper handler,
        // calls from any thread are handled in posting order on the UI thread.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        BHACallMethodContext methodContext = (BHACallMethodContext) msg.obj;
        if (methodContext == null) {
            ALog.e(TAG, "CallMethodContext is null, and do nothing.");
            return false;
        }

        // Each message gets its own callback context carrying the web view, token, names and
        // callbacks, which the plugin uses to answer the page.
        BHACallBackContext context = new BHACallBackContext(methodContext.webview, methodContext.token, methodContext.objectName, methodContext.methodName, methodContext.succeedCallBack, methodContext.failedCallBack);
        if (methodContext.classinstance != null) {
            // The instance name is known only after resolution has set classinstance; error cases
            // without one leave it unset.
            context.setInstancename(methodContext.classinstance.getClass().getName());
        }
        switch (msg.what) {
            case BHA_CALL_DESTROY:
                // Every error case builds a BHAResult whose message includes the page URL when the
                // web view is available, and sends it through context.error.
                BHAResult result = new BHAResult();
                result.setResult("BHA_FAILED");
                result.addData("msg", "Null Context Error:" + ((context.getWebview() != null) ? (context.getWebview().getUrl()) : ""));
                context.error(result);
                ALog.i(TAG, "handle msg 8 over!");
                return true;
            case BHA_CALL_ALIAS:
                // The result built here is never passed to the context, so the caller hears
                // nothing from this step; the outcome arrives with the message posted after
                // resolution.
                BHAResult result1 = new BHAResult();
                result1.setResult("CALL_ALIAS");
                result1.addData("msg", (context.getWebview() != null) ? (context.getWebview().getUrl()) : "");
                result1.setSuccess();
                ALog.i(TAG, "handle msg 7 over!");
                return true;
            case BHA_ERROR_EXECUTE:
                BHAResult result2 = new BHAResult();
                result2.setResult("BHA_NO_HANDLER");
                result2.addData("msg", "Execute error:" +
                        "method=[" + methodContext.objectName + "." +
                        methodContext.methodName + "]" +
                        ",url=[" + ((context.getWebview() != null) ? (context.getWebview().getUrl()) : "") + "]");
                context.error(result2);
                ALog.i(TAG, "handle msg 6 over!");
                return true;
            case BHA_NO_CLASS:
                BHAResult result3 = new BHAResult();
                result3.setResult("BHA_NO_HANDLER");
                result3.addData("msg", "No Class Error: method=[" + methodContext.objectName + "." +
                        methodContext.methodName + "]" +
                        ",url=[" + ((context.getWebview() != null) ? (context.getWebview().getUrl()) : "") + "]");
                context.error(result3);
                ALog.i(TAG, "handle msg 5 over!");
                return true;
            case BHA_CLOSED:
                BHAResult result4 = new BHAResult();
                result4.setResult("BHA_CLOSED");
                result4.addData("msg", "method=[" + methodContext.objectName + "." +
                        methodContext.methodName + "]" +
                        ",url=[" + ((context.getWebview() != null) ? (context.getWebview().getUrl()) : "") + "]");
                context.error(result4);
                ALog.i(TAG, "handle msg 4 over!");
                return true;
            case BHA_NO_PERMISSION:
                BHAResult result5 = new BHAResult();
                result5.setResult("BHA_NO_PERMISSION");
                result5.addData("msg", "method=[" + methodContext.objectName + "." +
                        methodContext.methodName + "]" +
                        ",url=[" + ((context.getWebview() != null) ? (context.getWebview().getUrl()) : "") + "]");
                context.error(result5);
                ALog.i(TAG, "handle msg 3 over!");
                return true;
            case BHA_NO_METHOD:
                BHAResult result6 = new BHAResult();
                result6.setResult("BHA_NO_HANDLER");
                result6.addData("msg", "No Method Error: method=[" + methodContext.objectName + "." +
                        methodContext.methodName + "]" +
                        ",url=[" + ((context.getWebview() != null) ? (context.getWebview().getUrl()) : "") + "]");
                context.error(result6);
                ALog.i(TAG, "handle msg 2 over!");
                return true;
            case BHA_CALL_METHOD:
                Method method = methodContext.method;
                Object instance = methodContext.classinstance;
                try {
                    // Empty params become "{}". An exception from the target is only logged, so
                    // the caller gets no error callback.
                    method.invoke(instance, context, TextUtils.isEmpty(methodContext.params) ? "{}" : methodContext.params);
                } catch (Exception e) {
                    ALog.e(TAG, "call method " + method + " exception. " + e.getMessage());
                }
                ALog.i(TAG, "handle msg 1 over!");
                return true;
            case BHA_CALL_EXECUTE:
                Object classinstance = methodContext.classinstance;
                ALog.i(TAG, "call method=[" + methodContext.objectName + "." +
                        methodContext.methodName + "]" + ", object=" +
                        "[" + (classinstance == null ? null : classinstance.getClass().getSimpleName()) + "]" +
                        ".");
                // executeSafe returns false when the plugin cannot handle the call; the failure is
                // posted again as BHA_ERROR_EXECUTE, so the caller receives BHA_NO_HANDLER from a
                // later message.
                boolean execute = ((BHAJSApiPlugin) classinstance).executeSafe(methodContext.methodName,
                        TextUtils.isEmpty(methodContext.params) ? "{}" : methodContext.params, context);
                if (!execute) {
                    ALog.w(TAG, "BHAApiPlugin execute failed.object:" +
                            methodContext.objectName +
                            ", method: " + methodContext.methodName);
                    startCall(BHA_ERROR_EXECUTE, methodContext);
                }
                ALog.i(TAG, "handle msg 0 over!");
                return true;
        }
        ALog.i(TAG, "handle msg default over!");
        // Unrecognised codes return false so the Handler treats the message as unhandled.
        return false;
    }

    /**
     * 解析 hybrid://object:token/method?params 形式的调用URL
     *
     * @param url url
     * @return request BHACallMethodContext, or null if the URL is malformed
     */
    public final BHACallMethodContext getRequest(final String url) {
        String param;
        try {
            // return null if the URL is null or does not use the hybrid scheme
            if (url == null || !url.startsWith("hybrid://")) {
                return null;
            }

            BHACallMethodContext request = new BHACallMethodContext();

            // fetch the object name
            int nameStartIndex = 9; // "hybrid://"
            int tokenStartIndex = url.indexOf(':', nameStartIndex);
            request.objectName = url.substring(nameStartIndex, tokenStartIndex);

            // fetch the token
            int methodStartIndex = url.indexOf('/', tokenStartIndex);
            request.token = url.substring(tokenStartIndex + 1, methodStartIndex);

            // fetch the method name
            int paramStartIndex = url.indexOf('?', methodStartIndex);
            // Without '?', everything after the '/' is the method name and params stay unset.
            if (paramStartIndex > 0) {
                request.methodName = url.substring(methodStartIndex + 1, paramStartIndex);

                // fetch the parameter
                param = url.substring(paramStartIndex + 1);
                request.params = param;
            } else {
                request.methodName = url.substring(methodStartIndex + 1);
            }

            // object name, token and method name must all be present
            if (request.objectName.length() > 0 && request.token.length() > 0 &&
                    request.methodName.length() > 0) {
                return request;
            }
        } catch (StringIndexOutOfBoundsException e) {
            // malformed URL
        }
        return null;
    }

    /**
     * Only the init flag is cleared; the static handler and the shared instance remain, so
     * exCallMethod and tail bridges still dispatch.
     */
    public void destroy() {
        this.isInit = false;
    }
}
