/*
 * Logs every IoT gateway call at the points the API client reports them: the path, version and
 * params when sent, then either the failure or the response code and id. Each entry is tagged with
 * MODULE.
 */
package com.prilatia.smart.service.android.iot.log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.prilatia.smart.service.framework.service.Logger;

/**
 * API 追踪：把每个 IoT 网关请求及其结果写入本地日志
 */
public class IoTAPITracker implements Tracker {

    public static final String MODULE = "IoTApi";

    @Override
    public void onSend(IoTRequest request) {
        // Params are serialized with fastjson, so they appear in the log as JSON.
        Logger.d(MODULE, "Send", describe(request) + ", params = " + JSON.toJSONString(request.getParams()));
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        Logger.e(MODULE, "Failure", describe(request) + ", error = " + (e == null ? null : e.getMessage()), e);
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        if (response == null) {
            Logger.w(MODULE, "Response", describe(request) + ", no response");
            return;
        }
        // Only code 200 is logged at debug level; any other code is logged as a warning, together
        // with the server message.
        if (response.getCode() == 200) {
            Logger.d(MODULE, "Response", describe(request) + ", code = 200, id = " + response.getId());
        } else {
            Logger.w(MODULE, "Response", describe(request) + ", code = " + response.getCode()
                    + ", message = " + response.getMessage() + ", id = " + response.getId());
        }
    }

    /**
     * Accepts a null request so that a log call never fails because of it.
     */
    private static String describe(IoTRequest request) {
        return request == null ? "null request" : request.getPath() + " (" + request.getApiVersion() + ")";
    }
}
