/*
 * Carries the runtime's network calls by two routes. asyncRequest sends an HTTPS gateway call,
 * version 1.0.0, through the shared IoTAPIClientImpl, using the JSON's "api" as the path and
 * "data" as the params; its reply is converted to fastjson and passed to the callback. syncRequest
 * makes a blocking GET with OkHttp to the JSON's "url" and returns the body text, or null. Because
 * it blocks, syncRequest must not run on Android's main thread.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.sdk.lighter.protocol.IBHADataCallback;
import com.aliyun.sdk.lighter.protocol.IBHANetworkHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @brief 利用链接套件提供的IoTAPIClientImpl实现跨端请求
 */
public class BHANetworkHandler implements IBHANetworkHandler {
    private IoTAPIClientImpl apiClient;

    public BHANetworkHandler(){
        // The shared client instance is fetched once, when the handler is constructed.
        apiClient = IoTAPIClientImpl.getInstance();
    }

    @Override
    public void asyncRequest(JSONObject jsonObject, IBHADataCallback callback) {
        // 异步请求
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath(jsonObject.getString("api"))
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .setParams(jsonObject.getJSONObject("data"));
        IoTCallback ioTCallback = new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                // The localized message can be null, and the callback then gets null.
                callback.onFail(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                Object originData = response.getData();

                // Data that is an org.json.JSONObject is converted to fastjson by a string round
                // trip; any other answer (a refused call has none) fails, so the caller stops waiting.
                if(originData != null && originData instanceof org.json.JSONObject){
                    JSONObject responseData = JSON.parseObject(((org.json.JSONObject) originData).toString());
                    callback.onSuccess(responseData);
                } else {
                    // Example: code 200 with a null data field still fails, as "code 200".
                    callback.onFail("code " + response.getCode());
                }
            }
        };

        // 异步获取返回值
        apiClient.send(builder.build(), ioTCallback);
    }

    @Override
    public String syncRequest(JSONObject jsonObject){
        // 同步get
        try {
            String url = jsonObject.getString("url");

            // A missing "url" key ends here without any request.
            if(url == null) {
                return null;
            }

            // A new client is built on every call; only the read timeout is set to 5 seconds, and
            // other timeouts keep OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            Request req = new Request.Builder()
                    .url(url).get()
                    .build();


            // The body is returned for any status code, error pages included; string() reads the
            // whole body and closes it.
            return client.newCall(req).execute().body().string();
        } catch (IOException exception) {
            // Network failures and timeouts, like any other exception below such as a malformed
            // url, are only printed and end in null.
            exception.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
