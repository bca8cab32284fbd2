// Stand-in for the device center SDK's sharing calls: share devices with accounts and unbind a
// shared account, sent as API calls to the in-process cloud.
package com.aliyun.alink.business.devicecenter.api.share;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.Collections;
import java.util.List;

public class DeviceShareManager {
    public static void shareDevice(String iotId, List<String> accountList, String locationCode,
                                   String accountType, IoTCallback callback) {
        IoTRequestBuilder builder = new IoTRequestBuilder()
                .setPath("/uc/shareDevicesAndScenes")
                .setApiVersion("1.0.7")
                .setAuthType("iotAuth")
                .addParam("iotIdList", Collections.singletonList(iotId))
                .addParam("accountAttrList", accountList)
                .addParam("accountAttrType", accountType);
        if (locationCode != null) {
            builder.addParam("mobileLocationCode", locationCode);
        }
        IoTAPIClientImpl.getInstance().send(builder.build(), callback);
    }

    public static void shareUnbind(String targetIdentityId, List<String> iotIdList, IoTCallback callback) {
        IoTAPIClientImpl.getInstance().send(new IoTRequestBuilder()
                .setPath("/uc/unbindByManager")
                .setApiVersion("1.0.3")
                .setAuthType("iotAuth")
                .addParam("targetIdentityId", targetIdentityId)
                .addParam("iotIdList", iotIdList)
                .build(), callback);
    }
}
