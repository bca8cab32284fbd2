package com.prilatia.smart.service.android.iot.log;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.prilatia.smart.service.framework.service.Logger;

/**
 * Writes every IoT API request and its outcome to the app's log.
 */
public class IoTAPITracker implements Tracker {
    public static final String TAG = "IoTAPITracker";

    @Override
    public void onSend(IoTRequest request) {
        Logger.d(TAG, "send " + request.getPath() + " v" + request.getApiVersion());
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        Logger.e(TAG, "failure " + request.getPath(), e);
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        Logger.d(TAG, "response " + request.getPath() + " code=" + response.getCode() + " message=" + response.getMessage());
    }
}
