/*
 * Looks up a device's productKey from its iotId through an HTTPS IoT API call. The key is stored
 * in RhythmBusiness.CACHED_PKs and the outcome goes to a bridge callback. The request runs on the
 * default thread pool. Both the failure path and the response path post back to the main thread
 * before the callback runs, so the callback never runs on the network thread.
 */
package com.aliyun.alink.linksdk.extbone;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;

class Utils {
    public Utils() {}

    /**
     * 通过iotId获取productKey
     *
     */
    public static void hacky___getProductKey(@NonNull final String iotId, final BoneCallback callback) {

        // The request uses API version 1.0.2 with iotAuth signing, and the iotId is its only
        // parameter.
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setScheme(Scheme.HTTPS)
                .setPath("/uc/getByAccountAndDev")
                .addParam("iotId", iotId)
                .build();
        final IoTCallback respCallback = new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, final Exception e) {
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Every transport failure is reported with code "500", whatever the cause.
                        callback.failed("500", e.getLocalizedMessage(), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, final IoTResponse response) {
                String productKey = null;
                // Only code 200 is parsed. Any other code leaves productKey null and ends in
                // failed with that code.
                if (200 == response.getCode()) {
                    // The data is turned back into text and parsed with fastjson so its productKey
                    // entry can be read.
                    JSONObject responseAll = (JSONObject) JSON.parse(response.getData().toString());
                    if (responseAll.containsKey("productKey")) {
                        productKey = responseAll.getString("productKey");
                    }
                    // Only a key that was found goes into the cache, so the cache never maps an
                    // iotId to null.
                    if (null != productKey) {
                        RhythmBusiness.CACHED_PKs.put(iotId, productKey);
                    }
                }
                // This final copy is needed because the anonymous Runnable can only capture
                // effectively final locals.
                final String finalPK = productKey;
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == finalPK) {
                            callback.failed("" + response.getCode(), "missing productKey in response", response.getMessage());
                        } else {
                            // The success payload is only "succeed". The productKey itself is read
                            // from CACHED_PKs.
                            callback.success(RhythmBusiness.objectToJson("succeed"));
                        }
                    }
                });
            }
        };
        // The send is queued on the pool, so this method returns before any callback fires.
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                new IoTAPIClientFactory().getClient().send(request, respCallback);
            }
        });
    }
}
