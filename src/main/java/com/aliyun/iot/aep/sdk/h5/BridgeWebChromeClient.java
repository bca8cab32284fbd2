package com.aliyun.iot.aep.sdk.h5;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.invoker.BoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.utils.WrappedBoneCallback;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidateListener;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidator;
import com.aliyun.iot.aep.sdk.h5.parser.BoneCallWrapper;
import com.aliyun.iot.aep.sdk.h5.parser.BoneParser;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BridgeWebChromeClient extends BoneWebChromeClient {

    private JSContext jsContext;
    private BoneParser parser;
    private BoneValidator validator;
    private BoneInvoker invoker;
    private BoneServiceInstanceManager instanceManager;

    /**
     * The container methods registerCallback and registerEventCallback store the page's function
     * names here, and ASYNC service calls read from it to answer the prompt.
     */
    private NativeToJsMessageQueue messageQueue;

    /**
     * Stays null until setOpenNewPageListener is called; while it is null, the container method
     * open fails with 501.
     */
    private IoTWebView.OnOpenNewPageListener openNewPageListener;

    public BridgeWebChromeClient(JSContext jsContext,
                                 NativeToJsMessageQueue messageQueue,
                                 BoneParser parser,
                                 BoneValidator validator,
                                 BoneInvoker invoker,
                                 BoneServiceInstanceManager instanceManager) {
        this.jsContext = jsContext;
        this.messageQueue = messageQueue;
        this.parser = parser;
        this.validator = validator;
        this.invoker = invoker;
        this.instanceManager = instanceManager;
    }

    public void setOpenNewPageListener(IoTWebView.OnOpenNewPageListener openNewPageListener){
        this.openNewPageListener=openNewPageListener;
    }

    /**
     * 覆写 onJsPrompt，截获 js bridge 事件调用
     * prompt(message, default)
     */
    @Override
    public boolean onJsPrompt(BoneWebView view, String url, String message, String defaultValue, final BoneJsPromptResult result) {
        // Only bridge messages are claimed; returning false for anything else lets a wrapping
        // client such as WebChromeClientHub hand the prompt to its delegate.
        if (null != message && message.startsWith("bone://")) {
            BoneCallWrapper wrapper = parser.parse(message);
            // An unparseable bridge message is still consumed with true, and the prompt result is
            // confirmed with an empty object so the page is not left blocked.
            if (null == wrapper) {
                result.confirm("{}");
                return true;
            }

            final BoneCall call = wrapper.call;
            final BoneCallback callback = wrapper.callback;
            // Two reply channels: promptCallback answers the blocked prompt() once, while callback
            // carries the actual result back to the page.
            final PromptCallback promptCallback = new PromptCallback(result);

            if (BoneCallWrapper.Action.GET_SERVICE == wrapper.action) {
                // The prompt is confirmed with an empty object before the lookup, so the service
                // description reaches the page only through callback.
                promptCallback.success();
                String serviceId = this.instanceManager.getServiceId(wrapper.sdkName, wrapper.serviceName);
                // An unknown sdkName/serviceName pair yields no id and a 404 failure on callback.
                if (TextUtils.isEmpty(serviceId)) {
                    callback.failed(
                        "404",
                        "Not Found",
                        "未找到服务");
                    ALog.e("GetService", "get service id failed, sdkName=" + wrapper.sdkName + ";serviceName=" + wrapper.serviceName);
                } else {
                    BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory(wrapper.sdkName, wrapper.serviceName);
                    JSONObject ret = new JSONObject();
                    // An exception while filling ret is printed and swallowed, and the partly
                    // filled object is still sent as success.
                    try {
                        ret.put("serviceId", serviceId);
                        ret.put("sdkVersion", factory.getSDKVersion());
                        ret.put("methodList", getMethodList(factory, wrapper.serviceName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.success(ret);
                    ALog.d("GetService", "get service id success, service id=" + serviceId);
                }
                return true;
            } else if (BoneCallWrapper.Action.CALL_CONTAINER == wrapper.action){
                // As with service lookup, the prompt is released at once and each container method
                // replies only through callback. The method name is matched case-insensitively
                // against registerCallback, registerEventCallback and open; any other name fails
                // with 501.
                promptCallback.success();
                final String registerCallbackMethodName = "registerCallback";
                ALog.d("CallContainer", "call container, methodName=" + call.methodName);
                if (registerCallbackMethodName.equalsIgnoreCase(call.methodName)){
                    boolean success = false;
                    try {
                        // Needs args[0] to be a JSON object; otherwise getJSONObject throws and
                        // the page gets a 500 failure carrying the original args. A missing
                        // callback key does not fail, because optString returns a default instead
                        // of throwing.
                        String callback_Method_Name = call.args.getJSONObject(0).optString("callback");
                        messageQueue.setCallBackMethodName(callback_Method_Name);
                        success = true;
                    } catch (JSONException e) {
                        ALog.e("IoTWebChromeClient", "exception happened when eval BoneBridge.registerCallback", e);
                        e.printStackTrace();
                    }

                    // With no JS callback the registration still takes effect, but nothing is
                    // reported back.
                    if (null != callback) {
                        if (success) {
                            callback.success();
                        } else {
                            JSONObject error = new JSONObject();
                            try {
                                error.put("args", call.args);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            callback.failed(
                                "500",
                                "runtime exception",
                                "运行时异常",
                                error);
                        }
                    }
                }else if (!registerCallbackMethodName.equalsIgnoreCase(call.methodName)){
                    final String registerEventCallbackMethodName = "registerEventCallback";
                    if (registerEventCallbackMethodName.equalsIgnoreCase(call.methodName)){
                        boolean success = false;
                        try {
                            // Same argument shape as registerCallback, but the name is stored as
                            // the event callback, separate from the plain callback name.
                            String callback_Method_Name = call.args.getJSONObject(0).optString("callback");
                            messageQueue.setEventCallBackMethodName(callback_Method_Name);
                            success = true;
                        } catch (JSONException e) {
                            ALog.e("IoTWebChromeClient", "exception happened when eval BoneBridge.registerEventCallback", e);
                            e.printStackTrace();
                        }

                        if (null != callback) {
                            if (success) {
                                callback.success();
                            } else {
                                JSONObject error = new JSONObject();
                                try {
                                    error.put("args", call.args);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                callback.failed(
                                    "500",
                                    "runtime exception",
                                    "运行时异常",
                                    error);
                            }
                        }
                    }else if (!registerEventCallbackMethodName.equalsIgnoreCase(call.methodName)) {
                        final String openMethodName = "open";
                        if (openMethodName.equalsIgnoreCase(call.methodName)){
                            if (null == openNewPageListener){
                                if (null != callback) {
                                    callback.failed(
                                        "501",
                                        "Not implemented",
                                        "未实现的方法");
                                }
                                return true;
                            }
                            JSONArray args = call.args;
                            // Without args the call ends with no reply on callback.
                            if (null == args){
                                return true;
                            }

                            // Only args[0] (the page address) and args[2] (an options object) are
                            // read; args[1] is ignored. For example, ["page.html", x,
                            // {"expectReceiveResult":true}] goes to onOpenNewPageForResult, while
                            // a missing or non-object third element goes to onOpenNewPage.
                            String url1=args.optString(0);
                            JSONObject option=args.optJSONObject(2);
                            boolean expectReceiveResult = null != option && option.optBoolean("expectReceiveResult", false);
                            try {
                                if (expectReceiveResult){
                                    openNewPageListener.onOpenNewPageForResult(url1, callback);
                                }else{
                                    openNewPageListener.onOpenNewPage(url1, callback);
                                }
                            } catch (Exception e) {
                                ALog.e("IoTWebChromeClient", "exception happened when eval onOpenNewPageListener.onOpenNewPageForResult", e);
                                callback.failed(
                                    "500",
                                    "runtime exception",
                                    "运行时异常");
                            }
                        }else{
                            callback.failed(
                                "501",
                                "not implemented",
                                "未实现的方法");
                            ALog.e("CallContainer", "invalid method name " + call.methodName);
                        }
                    }
                }
                return true;
            }

            // ASYNC calls release the prompt at once with what the message queue returns, so the
            // page is not held during validation and invocation. SYNC calls leave the prompt open,
            // to be settled through promptCallback by the invoker or by onPermissionDie below.
            if (BoneCallMode.ASYNC == call.mode) {
                promptCallback.confirm(messageQueue.popAndEncode(false));
            }

            ALog.d("CallService", "call service:serviceId=" + call.serviceId + ";methodName=" + call.methodName+";args="+call.args.toString());
            // The invoker runs only from onAuthorized; a denial skips invocation entirely.
            validator.validate(jsContext, call, new BoneValidateListener() {
                @Override
                public void onAuthorized() {
                    invoker.invoke(jsContext, call, new WrappedBoneCallback(promptCallback), new WrappedBoneCallback(callback));
                }

                @Override
                public void onPermissionDie(String code, String message, String extra) {
                    // Both branches report the denial through callback where one exists. In SYNC
                    // mode the prompt result is also failed so the page is not left blocked.
                    if (BoneCallMode.ASYNC == call.mode) {
                        callback.failed(
                            code,
                            message,
                            extra
                        );
                    } else {
                        promptCallback.failed(code, message, extra);
                        if (null != callback) {
                            callback.failed(
                                code,
                                message,
                                extra
                            );
                        }
                    }
                    ALog.e("CallService.validate", "Permission died:serviceId=" + call.serviceId + ";methodName=" + call.methodName);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Adapts a BoneJsPromptResult to the BoneCallback interface so bridge code can answer a
     * blocked prompt() with success or failure JSON. Every method ends in result.confirm, so any
     * single call settles the prompt.
     */
    public static class PromptCallback implements BoneCallback {
        public BoneJsPromptResult result;

        public PromptCallback(BoneJsPromptResult _result){
            this.result = _result;
        }

        public void confirm(String str) {
            this.result.confirm(str);
        }

        @Override
        public void success() {
            success(null);
        }

        @Override
        public void success(JSONObject kwargs) {
            // A null result becomes an empty JSON object, so success() confirms with "{}".
            if(null == kwargs){
                kwargs = new JSONObject();
            }
            result.confirm(kwargs.toString());
        }

        @Override
        public void failed(String code, String message, String extra) {
            failed(code, message, extra, null);
        }

        @Override
        public void failed(String code, String message, String extra, JSONObject data) {
            // The extra argument is stored under localMsg and data under extra. Because org.json's
            // put removes a key when given null, failed("404", "Not Found", "x") confirms
            // {"code":"404","message":"Not Found","localMsg":"x"} with no extra key.
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", code);
                ret.put("message", message);
                ret.put("localMsg", extra);
                ret.put("extra", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.confirm(ret.toString());
        }
    }

    /**
     * Maps a parameter class to the one-letter code used in methodList. Only the boxed wrapper
     * classes match, so a primitive such as int.class, or any other class, throws a
     * RuntimeException that getMethodList catches.
     */
    private static String getTypeDescription(Class clazz) {
        if (Integer.class == clazz) {
            return "i"; // integer
        } else if (Long.class == clazz) {
            return "l"; // long
        } else if (Boolean.class == clazz) {
            return "b"; // boolean
        } else if (Double.class == clazz) {
            return "d"; // double
        } else if (String.class == clazz) {
            return "s"; // string
        } else if (JSONObject.class == clazz) {
            return "o"; // object
        } else if (JSONArray.class == clazz) {
            return "a"; // array
        }
        ALog.e("IoTWebChromeClient", "exception happens when call getTypeDescription:");
        throw new RuntimeException("invalid class type :" + clazz);
    }
    /**
     * These three types are filled in on the native side rather than sent by the page, so they are
     * left out of the advertised argument list.
     */
    private static boolean isInjectedType(Class clazz){
        if(JSContext.class==clazz){
            return true;
        }else if(BoneCall.class==clazz){
            return true;
        }else if(BoneCallback.class==clazz){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Builds the per-method description returned for GET_SERVICE. For foo(JSContext, String,
     * JSONObject, BoneCallback) the entry is {"name":"foo","args":["s","o"]}. The try sits inside
     * the loop, so a method with an unsupported parameter type is dropped entirely while the
     * others are kept.
     */
    private static JSONArray getMethodList(BoneServiceFactory factory, String serviceName) {
        JSONArray result = new JSONArray();
        for (BoneMethodSpec spec : factory.getMethods(serviceName)) {
            try {
                JSONObject method = new JSONObject();
                method.put("name", spec.name);
                JSONArray args = new JSONArray();
                for (Class item : spec.parameterTypes) {
                    // injected parameters are not exposed to js
                    if(!isInjectedType(item)){
                        args.put(getTypeDescription(item));
                    }
                }
                method.put("args", args);
                result.put(method);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
