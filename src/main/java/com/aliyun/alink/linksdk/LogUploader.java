/*
 * Publishes single log entries to the device's thing.log.post MQTT topic over the SDK's persistent
 * connection. realTimeUpload hands each entry to publishLog, which reads the current persistent
 * connection info, requires a product key and device name, trims performance-tagged text with
 * filter, and sends a one-entry thing.log.post request with a reply topic. The reply listener
 * updates rpcEnabled, which the next publish reads to set its RPC flag.
 */
package com.aliyun.alink.linksdk;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.MqttPublishRequest;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.log.ILogUpload;
import com.aliyun.alink.linksdk.tools.log.LogHelper;
import com.aliyun.alink.linksdk.tools.log.Request;
import com.aliyun.alink.linksdk.tools.log.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUploader implements ILogUpload {
    /**
     * Length of the marker used in filter, 4 characters, so the substring can start just past it.
     */
    public static final int markerLength = "- \",".length();

    /**
     * Topic templates whose {productKey} and {deviceName} placeholders are filled from the
     * connection info on each publish.
     */
    private String postTopic = "/sys/{productKey}/{deviceName}/thing/log/post";
    private String postReplyTopic = "/sys/{productKey}/{deviceName}/thing/log/post_reply";
    private String createTopic = "/sys/{productKey}/{deviceName}/thing/log/create";
    private String createReplyTopic = "/sys/{productKey}/{deviceName}/thing/log/create_reply";
    private String uploadTopic = "/sys/{productKey}/{deviceName}/thing/log/upload";
    private String uploadReplyTopic = "/sys/{productKey}/{deviceName}/thing/log/upload_reply";

    /**
     * Overwritten on every publishLog call that finds a PersistentConnectInfo, so it holds the
     * latest looked-up connection.
     */
    private PersistentConnectInfo connectInfo = null;
    /**
     * Starts true and is rewritten from each reply. A publish uses whatever value the most recent
     * reply left, because replies arrive asynchronously.
     */
    private boolean rpcEnabled = true;

    @Override
    public void realTimeUpload(int logLevel, String moduleName, String log) {
        publishLog(logLevel, moduleName, log);
    }

    public void publishLog(int logLevel, String moduleName, String log) {
        AConnectInfo aConnectInfo = ConnectSDK.getInstance()
                .getConnectInfo(ConnectSDK.getInstance().getPersistentConnectId());
        // The instanceof test also rejects null. The cast is needed to read productKey and
        // deviceName.
        if (aConnectInfo != null && aConnectInfo instanceof PersistentConnectInfo) {
            connectInfo = (PersistentConnectInfo) aConnectInfo;
            // Without both values the topic placeholders cannot be filled, so nothing is sent.
            if (TextUtils.isEmpty(connectInfo.productKey) || TextUtils.isEmpty(connectInfo.deviceName)) {
                Log.e("LogUploader", "realTimeUpload connectionInfo pk or dn empty.");
                return;
            }
        } else {
            Log.e("LogUploader", "realTimeUpload connectInfo error. connectionInfo=" + aConnectInfo);
            return;
        }

        // filter calls toLowerCase on the text, so a null log throws here.
        log = filter(log);

        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", System.currentTimeMillis());
        map.put("logLevel", LogHelper.getLogLevel(logLevel));
        map.put("module", moduleName);
        map.put("logContent", log);
        // params is a list, and each call sends exactly one entry.
        List<Map<String, Object>> logs = new ArrayList<>();
        logs.add(map);

        Request request = new Request.Builder<>()
                .method("thing.log.post").version("1.0").params(logs).build();

        MqttPublishRequest publishRequest = new MqttPublishRequest();
        // For productKey "pk" and deviceName "dn" this gives "/sys/pk/dn/thing/log/post".
        publishRequest.topic = postTopic.replace("{productKey}", connectInfo.productKey)
                .replace("{deviceName}", connectInfo.deviceName);
        publishRequest.replyTopic = postReplyTopic.replace("{productKey}", connectInfo.productKey)
                .replace("{deviceName}", connectInfo.deviceName);
        publishRequest.isRPC = rpcEnabled;
        publishRequest.payloadObj = request.toString();
        // The callbacks run after publishLog has returned, so they only affect later publishes.
        ConnectSDK.getInstance().send(publishRequest, new IConnectSendListener() {
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                Log.d("LogUploader", "onResponse() called with: aRequest = [" + aRequest + "], aResponse = [" + (aResponse == null ? "null" : aResponse.data) + "]");
                if (aResponse != null) {
                    try {
                        if (aResponse.getData() != null) {
                            Type type = new TypeReference<Response<Object>>() {
                            }.getType();
                            Response<Object> response1 = JSON.parseObject(aResponse.getData().toString(), type);
                            // A reply code of exactly "200" turns RPC off for later publishes, and
                            // any other code, including null, turns it back on. Parse errors are
                            // caught, which leaves the flag unchanged.
                            rpcEnabled = !"200".equals(response1.code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(ARequest aRequest, AError error) {
                String errorInfo = (error == null ? "null" : "[code=" + error.getCode() + ",subCode=" + error.getSubCode() + ",msg=" + error.getMsg() + ",subMsg=" + error.getSubMsg() + "]");
                Log.w("LogUploader", "onFailure() called with: aRequest = [" + aRequest + "], aError = " + errorInfo);
            }
        });
    }

    /**
     * Text is altered only when "performancetag" matches case-insensitively and the marker matches
     * exactly. The result is everything after the first marker, minus the final character, so
     * `PerformanceTag - ",{"a":1}"` becomes `{"a":1}`. If the marker ends the string, the start
     * index passes the end and substring throws.
     */
    public static String filter(String str) {
        if (str.toLowerCase().contains("performancetag")
                && str.contains("- \",")) {
            int index = str.indexOf("- \",");
            return str.substring(index + markerLength, str.length() - 1);
        }
        return str;
    }

    @Override
    public void fileUpload(String filePath, String moduleName) {
        Log.w("LogUploader", "fileUpload not impl.");
    }
}
