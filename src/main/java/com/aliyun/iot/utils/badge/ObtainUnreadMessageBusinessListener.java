/*
 * onResponse turns the answer into an array of three counts and sends it to the handler, whose
 * looper decides which thread handles it. onFailure does nothing, so after a failure the badge
 * keeps its last counts.
 */
package com.aliyun.iot.utils.badge;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

/**
 * Reads the answer of /uc/system/reminding/get: the unread counts of device messages
 * ("device"), share messages ("share") and notices ("announcement"), and posts them to the
 * handler. A failed or empty answer posts nothing.
 */
public class ObtainUnreadMessageBusinessListener implements IoTCallback {
    private final Handler handler;

    public ObtainUnreadMessageBusinessListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
        if (ioTResponse == null || ioTResponse.getCode() != 200 || ioTResponse.getData() == null) {
            return;
        }
        // The data is parsed again from its text form, so any object whose toString gives JSON
        // works.
        JSONObject data = JSON.parseObject(ioTResponse.getData().toString());
        // The order device, share, announcement must match the indexes ShowBadgeHanlder reads; a
        // missing key counts as 0, so {"device":3,"announcement":1} gives [3, 0, 1].
        int[] unread = new int[]{count(data, "device"), count(data, "share"), count(data, "announcement")};
        handler.obtainMessage(ShowBadgeHanlder.MSG_UNREAD, unread).sendToTarget();
    }

    private static int count(JSONObject data, String key) {
        Integer n = data.getInteger(key);
        return n == null ? 0 : n;
    }
}
