/*
 * Turns plugin results and events into JSON messages and appends them to a bounded list that is
 * synchronized. Result messages carry callbackId, the status name and data. Event messages carry
 * event and params.
 */
package com.aliyun.sdk.lighter.bridge.caller.queue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Answers and events of the JS services for a page, kept in order; the oldest go once MAX_SIZE
 * wait. Nothing takes them out to the page yet.
 */
public class NativeToJsMessageQueue {
    public static final int MAX_SIZE = 100;
    private final LinkedList<JSONObject> messages = new LinkedList<>();

    public void addPluginResult(PluginResult result, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("callbackId", callbackId);
            message.put("status", result.getStatus().name());
            message.put("data", result.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        add(message);
    }

    public void sendEvent(String eventName, JSONObject params) {
        JSONObject message = new JSONObject();
        try {
            message.put("event", eventName);
            // Null params become an empty object, so every event message has a params member.
            message.put("params", params == null ? new JSONObject() : params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        add(message);
    }

    private synchronized void add(JSONObject message) {
        messages.add(message);
        // Drops messages from the front: with MAX_SIZE 100, the 101st message pushes out the
        // oldest one queued.
        while (messages.size() > MAX_SIZE) {
            messages.removeFirst();
        }
    }
}
