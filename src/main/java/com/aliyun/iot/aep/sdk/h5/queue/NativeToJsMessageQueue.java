/*
 * Delivers messages from native code to the page, either at once by evaluating JavaScript or by
 * holding them for the next poll. Callers on any thread add answers and events. The callback names
 * and the pending list are guarded by the queue's lock, while the JavaScript always runs on the
 * main looper through mainHandler. Answers and events share one pending list, so popAndEncode
 * returns both kinds in the order they arrived.
 */
package com.aliyun.iot.aep.sdk.h5.queue;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.h5.BoneWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Answers and events from native to the page. Once the page has registered its callback functions
 * (BoneBridge.registerCallback / registerEventCallback) each message is handed to that function at
 * once; until then messages wait here and the page takes them with the answer of its next bone://
 * prompt (popAndEncode).
 */
public class NativeToJsMessageQueue {
    private final LinkedList<JSONObject> queue = new LinkedList<>();
    /**
     * Bound to the main looper because WebView methods must be called on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the owning view and cleared to null on destroy. A posted script checks it when it
     * runs, not when it is queued.
     */
    private BoneWebView webView;
    private String callBackMethodName;
    private String eventCallBackMethodName;

    public void setWebView(BoneWebView webView) {
        this.webView = webView;
    }

    public synchronized void setCallBackMethodName(String name) {
        callBackMethodName = name;
    }

    public synchronized void setEventCallBackMethodName(String name) {
        eventCallBackMethodName = name;
    }

    /** An answer to the page's call callbackId: code "200" on success, the error code otherwise. */
    public void addCallbackResult(String callbackId, String code, JSONObject data) {
        JSONObject message = new JSONObject();
        try {
            message.put("callbackId", callbackId);
            message.put("code", code);
            message.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String function;
        // The name is read and the message queued under the lock, but the script is posted after
        // the lock is released, so callJs never runs while the lock is held.
        synchronized (this) {
            function = callBackMethodName;
            if (TextUtils.isEmpty(function)) {
                queue.add(message);
                return;
            }
        }
        callJs(function, message);
    }

    public void sendEvent(String eventName, JSONObject params) {
        JSONObject message = new JSONObject();
        try {
            message.put("event", eventName);
            message.put("params", params == null ? new JSONObject() : params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String function;
        synchronized (this) {
            function = eventCallBackMethodName;
            if (TextUtils.isEmpty(function)) {
                queue.add(message);
                return;
            }
        }
        callJs(function, message);
    }

    /** The waiting messages as a JSON array (emptying the queue). */
    public synchronized String popAndEncode(boolean fromOnlineEvent) {
        JSONArray array = new JSONArray();
        for (JSONObject message : queue) {
            array.put(message);
        }
        queue.clear();
        return array.toString();
    }

    private void callJs(String function, JSONObject message) {
        // Builds a call such as cb({"callbackId":"7","code":"200","data":{}}); with the message as
        // a JSON literal argument.
        final String script = function + "(" + message.toString() + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
