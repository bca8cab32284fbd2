// Stand-in for the linksdk thing model's cloud helpers (product info of a device).
package com.aliyun.alink.linksdk.tmp.utils;

import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.apigw.ApiGatewayRequest;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;

import java.util.HashMap;
import java.util.Map;

public class CloudUtils {
    public static void queryProductInfo(String iotId, IConnectSendListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        ConnectSDK.getInstance().send(ApiGatewayRequest.build("/thing/info/get", "1.0.2", params), listener);
    }
}
