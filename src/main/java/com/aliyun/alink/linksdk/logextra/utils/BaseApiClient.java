/*
 * Sends an HTTPS request, authenticated with the "iotAuth" type, through the IoT API client and
 * reports the result asynchronously to a DataCallBack. On a 200 response, data that arrives as an
 * org.json object or array is re-parsed from its string form into the matching fastjson type and
 * passed to onSuccess. Transport failures and non-200 codes go to onFail instead. Exceptions
 * thrown while building or sending the request are only logged, and the callback gets no call.
 */
package com.aliyun.alink.linksdk.logextra.utils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApiClient {
    private static final String TAG = "BaseApiClient";

    public static void send(final String apiPath, String apiVersion, Map<String, Object> params, final DataCallBack dataCallBack) {
        try {
            IoTRequestBuilder ioTRequestBuilder = new IoTRequestBuilder().setApiVersion(apiVersion).setPath(apiPath)
                    .setScheme(Scheme.HTTPS).setAuthType("iotAuth");
            // A null or empty map sends the request with no parameters set.
            if (params != null && !params.isEmpty()) {
                ioTRequestBuilder.setParams(params);
            }
            IoTRequest request = ioTRequestBuilder.build();
            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest request, Exception e) {
                    if (dataCallBack != null) {
                        // A transport failure carries no server code, so 0 and an empty message
                        // are reported.
                        dataCallBack.onFail(0, "");
                    }
                }

                @Override
                public void onResponse(IoTRequest request, IoTResponse response) {
                    if (dataCallBack == null) {
                        return;
                    }
                    if (response != null && response.getCode() == 200) {
                        if (response.getData() != null) {
                            // Stays null when the data is neither an org.json object nor an array,
                            // or when parsing throws, so onSuccess still runs but receives null.
                            com.alibaba.fastjson.JSON json = null;
                            try {
                                if (response.getData() instanceof JSONObject) {
                                    json = JSON.parseObject(response.getData().toString());
                                } else if (response.getData() instanceof JSONArray) {
                                    json = JSON.parseArray(response.getData().toString());
                                }
                            } catch (Exception e) {
                                ALog.e(TAG, "Exception: " + e.toString());
                            }
                            dataCallBack.onSuccess(json);
                        } else {
                            dataCallBack.onSuccess(null);
                        }
                    } else {
                        // A null response is reported the same way as a transport failure, with
                        // code 0 and an empty message.
                        dataCallBack.onFail(response == null ? 0 : response.getCode(),
                                response == null ? "" : response.getLocalizedMsg());
                    }
                }
            });
        } catch (Exception e) {
            ALog.e(TAG, e.getLocalizedMessage());
        }
    }
}
