/*
 * Makes cloud API calls for control groups and local groups. Each public method packs its
 * arguments into a parameter map with a fixed path and API version 1.0.0. send turns that map into
 * an HTTPS request with iotAuth authentication and hands it, together with the caller's
 * IoTCallback, to an IoTAPIClient.
 */
package com.aliyun.alink.linksdk.rhythm.model;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class RhythmModel implements IRhythmModelModel{

    private static RhythmModel rhythmModel;

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static RhythmModel getInstance() {
        if (null == rhythmModel) {
            rhythmModel = new RhythmModel();
        }
        return rhythmModel;
    }
    @Override
    public void controlgroupLocalcontrolinfoGet(final String id, final IoTCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("controlGroupId",id);

        String apiVersion="1.0.0";
        String path="/living/home/controlgroup/localcontrolinfo/get";
        send(path, apiVersion, params, callback);


    }

    @Override
    public void localgroupDeviceQuery(String id, int currentPage, int pageSize, IoTCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("localGroupId",id);
        // currentPage goes out under the key pageNo, next to pageSize and localGroupId.
        params.put("pageNo",currentPage);
        params.put("pageSize",pageSize);

        String apiVersion="1.0.0";
        String path="/living/alcs/localgroup/device/query";
        send(path, apiVersion, params, callback);

    }


    /**
     * 发起请求
     *
     * @param path
     * @param apiVersion
     * @param params
     * @param ioTCallback
     */
    private void send(String path, String apiVersion, Map<String, Object> params, IoTCallback ioTCallback) {
        IoTRequestBuilder ioTRequestBuilder = new IoTRequestBuilder()
                .setApiVersion(apiVersion)
                .setPath(path)
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth");
        // Params are attached only when the map has entries; a null or empty map sends the request
        // without params.
        if (params != null && !params.isEmpty()) {
            ioTRequestBuilder.setParams(params);
        }
        IoTRequest ioTRequest = ioTRequestBuilder.build();

        // A client is taken from a new factory on every call, and the caller's callback is handed
        // over with this single request.
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(ioTRequest, ioTCallback);
    }

}
