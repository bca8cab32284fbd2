// Stand-in for the mobile channel's transitory (request over the channel) client; it sends through
// the same in-process cloud as the API gateway client.
package com.aliyun.iot.channel.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class TransitoryClient {
    private static final TransitoryClient INSTANCE = new TransitoryClient();

    public static TransitoryClient getInstance() {
        return INSTANCE;
    }

    public void asynRequest(IoTRequest request, IoTCallback callback) {
        IoTAPIClientImpl.getInstance().send(request, callback);
    }
}
