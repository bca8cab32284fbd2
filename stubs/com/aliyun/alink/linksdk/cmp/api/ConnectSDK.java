// Stand-in for the linksdk connection manager: the API gateway connection is answered by the
// in-process cloud; published MQTT messages go to the cloud under "mqtt:" + topic.
package com.aliyun.alink.linksdk.cmp.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.cmp.connect.apigw.ApiGatewayRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.HashMap;
import java.util.Map;

public class ConnectSDK {
    public static final String API_GATEWAY_CONNECT_ID = "LINK_API_GATEWAY";
    public static final String PERSISTENT_CONNECT_ID = "LINK_PERSISTENT";
    private static final ConnectSDK INSTANCE = new ConnectSDK();
    private final Map<String, AConnectInfo> connectInfos = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ConnectSDK getInstance() {
        return INSTANCE;
    }

    public String getApiGatewayConnectId() {
        return API_GATEWAY_CONNECT_ID;
    }

    public String getPersistentConnectId() {
        return PERSISTENT_CONNECT_ID;
    }

    /**
     * The SDK's start opens the persistent (MQTT) connection of the mobile channel, as this app
     * install's own device (productKey, deviceName); publishes then carry its topics.
     */
    public void openPersistentConnection(String productKey, String deviceName) {
        PersistentConnectInfo info = new PersistentConnectInfo();
        info.productKey = productKey;
        info.deviceName = deviceName;
        synchronized (connectInfos) {
            connectInfos.put(PERSISTENT_CONNECT_ID, info);
        }
    }

    /** The info of an opened connection; null while it is not open. */
    public AConnectInfo getConnectInfo(String connectId) {
        synchronized (connectInfos) {
            return connectInfos.get(connectId);
        }
    }

    public void send(ARequest request, IConnectSendListener listener) {
        send(request instanceof ApiGatewayRequest ? API_GATEWAY_CONNECT_ID : PERSISTENT_CONNECT_ID, request, listener);
    }

    /**
     * In this stub the connectId is never read: the request's class alone decides whether it goes
     * to the in-process cloud as an API call or as an "mqtt:" topic. The SDK this imitates sends
     * over the connection that the id names.
     */
    public void send(String connectId, final ARequest request, final IConnectSendListener listener) {
        final CloudResponse r;
        if (request instanceof ApiGatewayRequest) {
            ApiGatewayRequest api = (ApiGatewayRequest) request;
            r = Cloud.get().handle(api.path, api.apiVersion, api.params);
        } else if (request instanceof MqttPublishRequest) {
            MqttPublishRequest publish = (MqttPublishRequest) request;
            Map<String, Object> message = new HashMap<>();
            message.put("payload", publish.payloadObj);
            message.put("isRPC", publish.isRPC);
            r = Cloud.get().handle("mqtt:" + publish.topic, null, message);
        } else {
            r = CloudResponse.error(400, "unsupported request " + request);
        }
        if (listener == null) {
            return;
        }
        main.post(() -> {
            if (r.getCode() == 404 || r.getCode() == 400) {
                AError error = new AError();
                error.setCode(r.getCode());
                error.setMsg(r.getMessage());
                listener.onFailure(request, error);
                return;
            }
            JSONObject whole = new JSONObject(true);
            whole.put("code", r.getCode());
            whole.put("data", r.getData());
            whole.put("message", r.getMessage());
            whole.put("localizedMsg", r.getLocalizedMsg());
            whole.put("id", r.getId());
            AResponse response = new AResponse();
            response.data = whole.toJSONString();
            listener.onResponse(request, response);
        });
    }
}
