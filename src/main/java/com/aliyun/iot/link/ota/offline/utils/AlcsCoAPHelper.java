/*
 * Sets up one offline update over CoAP. A context is created with the device at the given IP, the
 * app's handler is registered on the OTA result path, and the start request is sent with the
 * firmware's description as params. Everything made is returned in a list for the caller to keep.
 */
package com.aliyun.iot.link.ota.offline.utils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;
import com.aliyun.alink.linksdk.tools.ALog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the CoAP side of an offline OTA: a session with the device, the app's result resource
 * and the start request carrying the firmware's description.
 */
public class AlcsCoAPHelper {
    private static final String TAG = "AlcsCoAPHelper";

    /**
     * Answers the CoAP client, the start request and the session token, in that order, or null
     * when the session cannot be set up.
     */
    public static List<Object> createAlcsCoAPInfo(String ip, String productKey, String deviceName, Map<String, Object> otaInfo,
                                                  IAlcsCoAPResHandler resHandler, IAlcsCoAPReqHandler reqHandler) {
        // Any exception from creating, registering or sending is logged and turns into null, so
        // callers check for null before reading the list.
        try {
            AlcsCoAP coap = new AlcsCoAP();
            // The token returned here names this session in sendRequest and also becomes the
            // payload's id.
            long token = coap.createContext(ip, productKey, deviceName);
            // Registered before the request goes out, so a result the device sends back already
            // has a handler.
            coap.registerResource(AlcsCoAP.PATH_OTA_RESULT, resHandler);
            JSONObject payload = new JSONObject();
            // id is the token as text; for token 42 the payload holds id "42", version "1.0" and
            // the params object.
            payload.put("id", String.valueOf(token));
            payload.put("version", "1.0");
            // otaInfo becomes the params object, and its keys are sent as they are.
            payload.put("params", new JSONObject(otaInfo));
            AlcsCoAPRequest request = new AlcsCoAPRequest(AlcsCoAP.PATH_OTA_START, payload.toJSONString());
            coap.sendRequest(token, request, reqHandler);
            List<Object> result = new ArrayList<>();
            result.add(coap);
            result.add(request);
            // The long is boxed, so callers read index 2 as a Long.
            result.add(token);
            return result;
        } catch (Exception e) {
            ALog.e(TAG, "createAlcsCoAPInfo: " + e);
            return null;
        }
    }
}
