/*
 * Turns a request bean into the parameter map of an HTTPS call authorised with iotAuth, sends it
 * through the IoT API client and hands the result to an OtaBaseDataCallBack. The type to parse
 * into is read from the callback's generic interface before sending, so the answer's data is
 * parsed straight into T. Transport errors, non-200 codes and unparsable data all reach onFail,
 * and nothing is reported when the callback is null.
 */
package com.aliyun.iot.link.ota.offline.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an offline OTA call (the request bean's fields are its parameters) and reads the answer's
 * data as the callback's type.
 */
public class OtaApiClient {
    /**
     * Code passed to onFail when no answer arrives or its data cannot be parsed, kept apart from
     * the server's own codes.
     */
    public static final int CODE_NETWORK_ERROR = 10000;

    public static <T> void send(String path, String version, Object request, final OtaBaseDataCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        // fastjson turns the bean's readable properties into a JSONObject whose keys become the
        // request parameters; a null request gives null and so an empty parameter map.
        JSONObject fields = (JSONObject) JSON.toJSON(request);
        if (fields != null) {
            params.putAll(fields);
        }
        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath(path)
                .setApiVersion(version)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        // Resolved once, on the calling thread, before the answer arrives.
        final Type type = dataType(callBack);
        new IoTAPIClientFactory().getClient().send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                if (callBack != null) {
                    callBack.onFail(CODE_NETWORK_ERROR, String.valueOf(e));
                }
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                if (callBack == null) {
                    return;
                }
                // Only code 200 counts as success; any other code goes to onFail unchanged,
                // together with the answer's localized message.
                if (response.getCode() != 200) {
                    callBack.onFail(response.getCode(), response.getLocalizedMsg());
                    return;
                }
                try {
                    // The data is turned back into text and parsed as the resolved type; with the
                    // Object fallback it comes back as fastjson's generic objects, and missing
                    // data gives onSuccess(null).
                    T data = response.getData() == null ? null : JSON.parseObject(response.getData().toString(), type);
                    callBack.onSuccess(data);
                } catch (Exception e) {
                    callBack.onFail(CODE_NETWORK_ERROR, "bad answer: " + e.getMessage());
                }
            }
        });
    }

    /** The T of the callback's OtaBaseDataCallBack<T>, or Object when it cannot be told. */
    static Type dataType(Object callBack) {
        if (callBack != null) {
            // Only interfaces declared by the callback's own class are inspected. An anonymous new
            // OtaBaseDataCallBack<Foo>() {} yields Foo, while a class that gets the interface
            // through a superclass, or a raw implementation, yields Object.
            for (Type t : callBack.getClass().getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OtaBaseDataCallBack.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
