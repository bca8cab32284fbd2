package com.aliyun.iot.aep.sdk.h5.parser;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallMode;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.h5.queue.NativeToJsMessageQueue;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a bone:// message. After the scheme comes a JSON object:
 * {"action": "getService" | "callService" | "callContainer", "sdkName", "sdkVersion", "serviceName",
 * "serviceId", "methodName", "args": [...], "callbackId"}.
 * A call with a callbackId is ASYNC (its answer goes through the message queue), one without is SYNC
 * (answered in the prompt's result). Null when the message can't be read.
 */
public class BoneParser {
    private static final String TAG = "BoneParser";
    private static final String SCHEME = "bone://";
    private final NativeToJsMessageQueue queue;

    public BoneParser(NativeToJsMessageQueue queue) {
        // Rejected at construction, because QueueCallback posts every async answer to this queue.
        if (queue == null) {
            throw new IllegalArgumentException("queue can not be null");
        }
        this.queue = queue;
    }

    public BoneCallWrapper parse(String message) {
        if (message == null || !message.startsWith(SCHEME)) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(message.substring(SCHEME.length()));
        } catch (Exception e) {
            ALog.e(TAG, "invalid bone message: " + message, e);
            return null;
        }
        BoneCallWrapper wrapper = new BoneCallWrapper();
        // optString gives an empty string for a missing action, which matches none of the names
        // and leads to null. Matching ignores case, so CallService is accepted.
        String action = json.optString("action");
        if ("getService".equalsIgnoreCase(action)) {
            wrapper.action = BoneCallWrapper.Action.GET_SERVICE;
        } else if ("callService".equalsIgnoreCase(action)) {
            wrapper.action = BoneCallWrapper.Action.CALL_SERVICE;
        } else if ("callContainer".equalsIgnoreCase(action)) {
            wrapper.action = BoneCallWrapper.Action.CALL_CONTAINER;
        } else {
            ALog.e(TAG, "unknown action: " + action);
            return null;
        }
        // Missing fields become empty strings rather than null, so later code sees "" for an
        // absent sdkName, serviceName, serviceId or methodName.
        wrapper.sdkName = json.optString("sdkName");
        wrapper.serviceName = json.optString("serviceName");
        BoneCall call = new BoneCall();
        call.serviceId = json.optString("serviceId");
        call.methodName = json.optString("methodName");
        JSONArray args = json.optJSONArray("args");
        // A missing args, or one that is not an array, becomes an empty array, so invokers never
        // receive null args.
        call.args = args == null ? new JSONArray() : args;
        call.mode = BoneCallMode.SYNC;
        String callbackId = json.optString("callbackId");
        // Only a non-empty callbackId makes the call async. A callbackId of "" or no callbackId
        // leaves the mode SYNC and the callback null.
        if (!TextUtils.isEmpty(callbackId)) {
            call.mode = BoneCallMode.ASYNC;
            wrapper.callback = new QueueCallback(queue, callbackId);
        }
        wrapper.call = call;
        return wrapper;
    }

    /** Answers a call through the message queue. */
    static class QueueCallback implements BoneCallback {
        private final NativeToJsMessageQueue queue;
        private final String callbackId;

        QueueCallback(NativeToJsMessageQueue queue, String callbackId) {
            this.queue = queue;
            this.callbackId = callbackId;
        }

        @Override
        public void success() {
            success(null);
        }

        @Override
        public void success(JSONObject data) {
            // Success always reports code "200". A null data becomes {} in addCallbackResult.
            queue.addCallbackResult(callbackId, "200", data);
        }

        @Override
        public void failed(String code, String message, String localizedMsg) {
            failed(code, message, localizedMsg, null);
        }

        @Override
        public void failed(String code, String message, String localizedMsg, JSONObject data) {
            // The error object is sent as data, and its code also becomes the message's code. For
            // example, failed("404", "no service", ...) gives code 404 with data holding code,
            // message and localizedMsg. A null message or localizedMsg is left out, since put with
            // a null value removes the key.
            JSONObject error = new JSONObject();
            try {
                error.put("code", code);
                error.put("message", message);
                error.put("localizedMsg", localizedMsg);
                if (data != null) {
                    error.put("extra", data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            queue.addCallbackResult(callbackId, code, error);
        }
    }
}
