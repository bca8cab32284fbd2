/*
 * Bridges JavaScript calls onto registered native services. The constructor wires one service
 * instance manager into a sync invoker, an async invoker and a default invoker, and builds the
 * shared message queue, parser and JS context from the same listener managers. callService parses
 * a call into a BoneCall and runs it through the default validator. Once the call is authorized,
 * the invoker receives callbacks that report to the BHACallBackContext, while BHAJsCallback
 * instead posts results to the message queue by callback id. The static helpers list registered
 * services and describe a service's methods, reducing each parameter type to a one-letter code.
 */
package com.aliyun.sdk.lighter.bridge.caller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceInstanceManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.invoker.AsyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.BoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.DefaultBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.invoker.SyncBoneInvoker;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidateListener;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidator;
import com.aliyun.iot.aep.sdk.bridge.validator.BoneValidatorManager;
import com.aliyun.sdk.lighter.bridge.BHACallBackContext;
import com.aliyun.sdk.lighter.bridge.BHAResult;
import com.aliyun.sdk.lighter.bridge.caller.base.ActivityLifeCircleManagerImpl;
import com.aliyun.sdk.lighter.bridge.caller.base.BoneCallWrapper;
import com.aliyun.sdk.lighter.bridge.caller.base.OnActivityResultManagerImpl;
import com.aliyun.sdk.lighter.bridge.caller.base.OnNewIntentManagerImpl;
import com.aliyun.sdk.lighter.bridge.caller.queue.NativeToJsMessageQueue;
import com.aliyun.sdk.lighter.bridge.caller.queue.PluginResult;
import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供native能力给js侧远程调用
 */
public class BHAJSBridgeCallImpl {
    /**
     * Log tag used by getTypeDescription.
     */
    public static final String TAG = "BHAJSBridgeOldCall";
    /**
     * Top of the invoker chain built in the constructor. callService invokes through it.
     */
    public BoneInvoker invoker;
    public BoneValidator validator;
    /**
     * Resolves service ids. BHAJSBridgeCall.getService also reads it directly.
     */
    public BoneServiceInstanceManager serviceInstanceManager;

    public BHABoneParserImpl parser;

    public ActivityLifeCircleManagerImpl activityLifeCircleManager;
    public OnActivityResultManagerImpl onActivityResultManager;
    public OnNewIntentManagerImpl onNewIntentManager;

    /**
     * The parser (for async callbacks) and the JS context (for events) share this one queue.
     */
    public NativeToJsMessageQueue messageQueue;

    public JSContext jsContext;

    public BHAJSBridgeCallImpl(Context currentContext, IBHAWebView mWebView) {
        serviceInstanceManager = new BoneServiceInstanceManager(currentContext);
        // Order matters here. The async invoker wraps the sync one, and the default invoker
        // receives both, so each must exist before the next.
        SyncBoneInvoker syncBoneInvoker = new SyncBoneInvoker(serviceInstanceManager);
        AsyncBoneInvoker asyncBoneInvoker = new AsyncBoneInvoker(syncBoneInvoker);
        invoker = new DefaultBoneInvoker(asyncBoneInvoker, syncBoneInvoker);
        /**
         * 生命周期监听器
         */
        activityLifeCircleManager = new ActivityLifeCircleManagerImpl();
        /**
         * onactivityResult回调监听器
         */
        onActivityResultManager = new OnActivityResultManagerImpl();
        /**
         * onnewintent回调监听器
         */
        onNewIntentManager = new OnNewIntentManagerImpl();
        /**
         * 消息队列
         */
        messageQueue = new NativeToJsMessageQueue();
        // 解析器
        parser = new BHABoneParserImpl(messageQueue);
        //默认的权限校验器
        this.validator = BoneValidatorManager.getDefaultValidator();
        // The context receives the same managers and queue created above, so the listeners it
        // registers and the events it emits go through these instances.
        jsContext = new BHAJSBridgeContext(mWebView, activityLifeCircleManager, onActivityResultManager, onNewIntentManager,
                messageQueue);
    }

    /**
     * Turns JS call arguments into a BoneCallWrapper whose mode depends on whether the callback
     * context carries a token.
     */
    public class BHABoneParserImpl {

        public static final String TAG = "BHABoneParserImpl";

        public NativeToJsMessageQueue queue;

        public BHABoneParserImpl(NativeToJsMessageQueue queue) {
            // The queue is rejected up front because every async callback created by parse holds
            // it.
            if (queue == null) {
                throw new IllegalArgumentException("queue can not be null");
            }
            this.queue = queue;
        }

        /**
         * 将调用参数解析为BoneCallWrapper，可能为空
         */
        public BoneCallWrapper parse(String serviceId, String methodName, JSONArray args, BHACallBackContext bhaCallBackContext) {
            // An empty or null serviceId gives null, not a wrapper.
            if (TextUtils.isEmpty(serviceId)) {
                return null;
            }
            String callbackId = bhaCallBackContext.getToken();
            BoneCallWrapper callWrapper = new BoneCallWrapper();
            callWrapper.action = BoneCallWrapper.Action.CALL_SERVICE;
            BoneCall call = new BoneCall();
            callWrapper.call = call;
            call.serviceId = serviceId;
            call.methodName = methodName;
            call.args = args;
            // An empty token keeps the call SYNC with no wrapper callback. A non-empty token, for
            // example "cb1", switches the call to ASYNC and attaches a BHAJsCallback that posts to
            // the queue under "cb1".
            call.mode = BoneCallMode.SYNC;
            if (!TextUtils.isEmpty(callbackId)) {
                // A weak reference, so a pending callback does not keep the queue alive. If the
                // queue is collected, the result is dropped.
                callWrapper.callback = new BHAJsCallback(new WeakReference<NativeToJsMessageQueue>(queue), callbackId);
                call.mode = BoneCallMode.ASYNC;
            }
            return callWrapper;
        }


    }

    /**
     * Reports a service outcome straight to one BHACallBackContext as a BHAResult.
     */
    public static class BHACallback implements BoneCallback {
        public BHACallBackContext mContext;

        public BHACallback(BHACallBackContext context) {
            this.mContext = context;
        }

        @Override
        public void success() {
            mContext.success();
        }

        @Override
        public void success(JSONObject data) {
            // A null payload is replaced by an empty object, so the success result always carries
            // a data object.
            data = data == null ? new JSONObject() : data;
            BHAResult result = new BHAResult();
            result.setData(data);
            mContext.success(result);
        }

        @Override
        public void failed(String code, String message, String msg) {

            BHAResult result = new BHAResult();
            // Only non-empty fields are added. With code "E1" and both messages empty, the payload
            // is just code "E1".
            if (!TextUtils.isEmpty(code)) {
                result.addData("code", code);
            }
            if (!TextUtils.isEmpty(message)) {
                result.addData("message", message);
            }
            if (!TextUtils.isEmpty(msg)) {
                result.addData("localizedMsg", msg);
            }
            mContext.error(result);
        }

        @Override
        public void failed(String code, String message, String msg, JSONObject data) {
            // Extra failure data, if any, is forwarded under "extra".
            BHAResult result = new BHAResult();
            if (!TextUtils.isEmpty(code)) {
                result.addData("code", code);
            }
            if (!TextUtils.isEmpty(message)) {
                result.addData("message", message);
            }
            if (!TextUtils.isEmpty(msg)) {
                result.addData("localizedMsg", msg);
            }
            if (data != null) {
                result.addData("extra", data);
            }
            mContext.error(result);
        }
    }

    /**
     * Posts a service outcome to the message queue under the callback id, instead of calling a
     * callback context.
     */
    public static class BHAJsCallback implements BoneCallback {
        public WeakReference<NativeToJsMessageQueue> messageQueueWeakReference;
        public String callbackId;

        public BHAJsCallback(WeakReference<NativeToJsMessageQueue> queueWeakReference, String callbackId) {
            this.messageQueueWeakReference = queueWeakReference;
            this.callbackId = callbackId;
        }

        @Override
        public void success() {
            this.success(null);
        }

        @Override
        public void success(JSONObject data) {
            // If the queue has been garbage collected, the result is silently discarded.
            if (messageQueueWeakReference.get() != null) {
                // 直接返回成功结果
                NativeToJsMessageQueue messageQueue = messageQueueWeakReference.get();
                // With no data the result is a bare OK status.
                PluginResult result = new PluginResult(PluginResult.Status.OK);
                if (data != null) {
                    result = new PluginResult(PluginResult.Status.OK, data);
                }
                messageQueue.addPluginResult(result, this.callbackId);
            }
        }

        @Override
        public void failed(String code, String message, String msg) {
            failed(code, message, msg, null);
        }

        @Override
        public void failed(String code, String message, String msg, JSONObject data) {
            if (messageQueueWeakReference.get() != null) {
                // 直接返回失败结果
                NativeToJsMessageQueue messageQueue = messageQueueWeakReference.get();
                JSONObject result = new JSONObject();
                try {
                    // org.json drops a key whose put value is null, so missing fields are simply
                    // absent from the error object.
                    result.put("code", code);
                    result.put("message", message);
                    result.put("localizedMsg", msg);
                    if (data != null) {
                        result.put("extra", data);
                    }
                } catch (JSONException e) {
                    // If a put throws, the fields added so far are still sent as the error
                    // payload.
                    e.printStackTrace();
                }
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, result);
                messageQueue.addPluginResult(pluginResult, this.callbackId);
            }
        }
    }


    /**
     * Builds a description of a service: its resolved id, the SDK version from its factory, and
     * its method list. Both lookups use the serviceId parameter as the name.
     */
    public JSONObject getServiceDetail(String serviceId, String sdkVersionName, String sdkVersionCode) {

        // 返回服务id
        String serviceCurId = serviceInstanceManager.getServiceId(sdkVersionName, serviceId);
        // 加载Service的类
        BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory(sdkVersionName, serviceId);

        // 返回所有的方法描述
        JSONObject json = new JSONObject();
        // If the factory is null, the exception is caught after "serviceId" was added, so the
        // result holds only that key.
        try {
            json.put("serviceId", serviceCurId);
            json.put("sdkVersion", factory.getSDKVersion());
            json.put("methodList", getMethodsDescription(factory, serviceId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * 返回已注册的service列表
     */
    public static List<String> getServiceList() {
        List<String> serviceList = new ArrayList<>();
        try {
            // Replaces the empty list with the registry dump. If dump throws, the empty list from
            // above is returned.
            serviceList = BoneServiceFactoryRegistry.dump();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceList;
    }

    /**
     * 调用service，结果通过BHACallBackContext回调
     */
    public void callService(String serviceId, String methodName, JSONArray params, BHACallBackContext bhaCallBackContext) {

        try {
            final BoneCallWrapper callWrapper = parser.parse(serviceId, methodName, params, bhaCallBackContext);
            final BoneCall call = callWrapper.call;
            // Both callbacks report to the same callback context. The invoker receives them as its
            // sync and async callbacks.
            final BHACallback asyncCallback = new BHACallback(bhaCallBackContext);
            final BHACallback syncCallback = new BHACallback(bhaCallBackContext);

            ALog.d("CallService", "call service:" + "serviceId=" + call.serviceId + ";methodName=" + call.methodName + ";args=" + call.args.toString());

            // The invoke happens only from onAuthorized, so a call that is not authorized never
            // reaches the service.
            validator.validate(this.jsContext, call, new BoneValidateListener() {
                @Override
                public void onAuthorized() {
                    invoker.invoke(jsContext, call, syncCallback, asyncCallback);
                }

                @Override
                public void onPermissionDie(String s, String s1, String s2) {
                    // The failure goes to the callback matching the call's mode, which parse set
                    // from the callback token.
                    if (BoneCallMode.ASYNC == call.mode) {
                        asyncCallback.failed(s, s1, s2);
                    } else {
                        syncCallback.failed(s, s1, s2);
                    }

                    ALog.e("CallService.validate", "Permission died:" + "serviceId=" + call.serviceId + ";methodName=" + call.methodName);
                }
            });

        } catch (Exception e) {
            // Exceptions here are only printed. This catch reports nothing to the callback
            // context.
            e.printStackTrace();
        }
    }


    /**
     * Describes each method of the named service as a name plus an args list of type codes. For
     * example, a method m taking (JSContext, String, int, BoneCallback) becomes name "m" with args
     * ["s","i"].
     */
    public static JSONArray getMethodsDescription(BoneServiceFactory boneServiceFactory, String name) {
        JSONArray descriptions = new JSONArray();
        List<BoneMethodSpec> methods = boneServiceFactory.getMethods(name);
        for (BoneMethodSpec boneMethodSpec : methods) {
            try {
                JSONObject methodDescription = new JSONObject();

                String methodName = boneMethodSpec.name;
                methodDescription.put("name", methodName);

                JSONArray methodTypes = new JSONArray();
                Class<?>[] parameterTypes = boneMethodSpec.parameterTypes.toArray(new Class<?>[0]);
                for (Class<?> type : parameterTypes) {
                    // Parameters of the types that isDefault accepts are left out of the args
                    // list.
                    if (isDefault(type)) {
                        continue;
                    }
                    methodTypes.put(getTypeDescription(type));
                }

                methodDescription.put("args", methodTypes);
                descriptions.put(methodDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return descriptions;
    }

    /**
     * True only for exactly these three classes. Subclasses or implementations do not match,
     * because == compares class objects.
     */
    public static boolean isDefault(Class<?> type) {
        if (type == JSContext.class) {
            return true;
        }
        if (type == BoneCall.class) {
            return true;
        }
        if (type == BoneCallback.class) {
            return true;
        }
        return false;
    }

    public static String getTypeDescription(Class<?> type) {
        // Boxed and primitive forms map to the same code. Integer.class and int.class both give
        // "i", the latter matched by its name "int".
        if (Integer.class == type || type.getName().equals("int")) {
            return "i";
        } else if (Long.class == type || type.getName().equals("long")) {
            return "l";
        } else if (Boolean.class == type || type.getName().equals("boolean")) {
            return "b";
        } else if (Double.class == type || type.getName().equals("double")) {
            return "d";
        } else if (String.class == type) {
            return "s";
        } else if (JSONObject.class == type) {
            return "o";
        } else if (JSONArray.class == type) {
            return "a";
        } else {
            ALog.e(TAG, "exception happens when call getTypeDescription:");
            // Any other type, such as float or a Map, throws. getMethodsDescription catches this
            // per method.
            throw new RuntimeException("invalid class type :" + type);
        }
    }


    /**
     * 供宿主新开Activity后将结果回传给js侧
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The type check guards the public jsContext field. With any other JSContext the event is
        // ignored.
        if (jsContext != null && jsContext instanceof BHAJSBridgeContext) {
            ((BHAJSBridgeContext) jsContext).onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Forwarded to the context, which passes the current Activity to the result manager's
     * onDestroy.
     */
    public void onDestroy() {
        if (jsContext != null && jsContext instanceof BHAJSBridgeContext) {
            ((BHAJSBridgeContext) jsContext).onDestroy();
        }
    }
}
