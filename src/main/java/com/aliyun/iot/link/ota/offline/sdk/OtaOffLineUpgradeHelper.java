/*
 * Runs an offline firmware upgrade from an Android phone to a device. It first queries the cloud
 * for firmware info and downloads the package. It then switches the phone to the device's Wi-Fi
 * hotspot, serves the file from a local HTTP server and sends the device a CoAP request pointing
 * at it. A one-second timer drives the run and reports progress; the CoAP and Wi-Fi callbacks
 * deliver the result. These threads coordinate through shared flags, and release tears everything
 * down once. OtaBinStatrtDown must succeed before OtaStartUpdate, because the upgrade reads the
 * firmware file from the downloader it sets.
 */
package com.aliyun.iot.link.ota.offline.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.link.ota.offline.bean.OtaBean;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.interfaces.IOtaOffLineHelper;
import com.aliyun.iot.link.ota.offline.server.FileServer;
import com.aliyun.iot.link.ota.offline.utils.AlcsCoAPHelper;
import com.aliyun.iot.link.ota.offline.utils.NetWorkUtils;
import com.aliyun.iot.link.ota.offline.utils.OtaApiClient;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;
import com.aliyun.iot.link.ota.offline.utils.OtaDownloader;
import com.aliyun.iot.link.ota.offline.utils.WifiReceiver;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ota管理类
 */
public class OtaOffLineUpgradeHelper implements IOtaOffLineHelper {
    private static OtaOffLineUpgradeHelper instance;
    /**
     * Parameters of the current run, replaced by each OtaStartUpdate call and read by the timer
     * and all callbacks.
     */
    private OtaBean otaBean;

    /**
     * Set only by a successful OtaBinStatrtDown query; startFirmwareTransfer reports 10002 while
     * it is null or its file is absent.
     */
    private OtaDownloader downloader;
    private WifiReceiver wifiReceiver;

    private String logTag = "OtaOffLineUpgradeHelper";
    /**
     * Serves the firmware file's parent directory over HTTP; OtaStartUpdate replaces it with a new
     * one for each run.
     */
    private FileServer fileServer = new FileServer();

    private Timer timer;

    /**
     * 请求结果
     */
    private Integer resultCode;
    /**
     * 升级结束后需要切回的手机网络wifi
     */
    private String previousSsid;

    /**
     * 是否收到回调
     */
    private boolean responseReceived = false;
    /**
     * Set by release. Once true, timer ticks, device requests and further release calls do
     * nothing, so teardown happens once per run.
     */
    private boolean stopped = false;
    /**
     * 是否连接成功设备热点
     */
    private boolean connectedToDeviceWifi = false;
    /**
     * 定时器轮询次数
     */
    private int pollCount = 0;
    /**
     * 定时器最大轮询次数
     */
    private int maxPollCount = 60;
    /**
     * The CoAP client, token, request and response handler are built by startFirmwareTransfer and
     * kept, so later ticks resend the same request instead of rebuilding it.
     */
    private AlcsCoAP coap;
    private long alcsToken;
    private AlcsCoAPRequest coapRequest;
    private IAlcsCoAPReqHandler reqHandler;


    /**
     * 外部ota升级回调
     */
    public interface IOtaStartUpdateListener {
        /**
         * @param percent 当前进度(已花费时间)
         * @param total   总进度(最长轮询次数)
         */
        void updateProgress(int percent, int total);

        /**
         * 子设备升级结果返回
         *
         * @param code    结果code
         * @param message code描述
         */
        void updateResult(int code, String message);
    }


    /**
     * The instance is created lazily and checked again under the class lock, so racing first calls
     * create only one.
     */
    public static OtaOffLineUpgradeHelper getInstance() {
        if (instance == null) {
            synchronized (OtaOffLineUpgradeHelper.class) {
                if (instance == null) {
                    instance = new OtaOffLineUpgradeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 有升级包则下载
     *
     * @param proKey 云端生成的productKey
     * @param devName 设备名称
     * @param context  将产生的文件放在context
     * @param iDownloader 下载回调
     */
    @Override
    public void OtaBinStatrtDown(String proKey, String devName, final Context context, final OtaDownloader.IDownlodListener iDownloader) {
        ALog.i(logTag, "OtaBinStatrtDown::productKey:" + proKey + "--deviceName:" + devName);
        // A blank key or name returns without calling the listener at all.
        if(TextUtils.isEmpty(proKey) || TextUtils.isEmpty(devName)){
            return;
        }
        OtaInfoQuery(proKey, devName, new OtaBaseDataCallBack<OtaFirmwareQueryApi.Response>() {
            @Override
            public void onSuccess(OtaFirmwareQueryApi.Response data) {
                ALog.e(logTag, "down file code:OtaInfoQuery success");
                // Replacing the downloader here decides which file a later OtaStartUpdate sends.
                downloader = new OtaDownloader(data, iDownloader, context);
                downloader.startDownload();
            }

            @Override
            public void onFail(int code, String msg) {
                ALog.e(logTag, "down file code:" + code + "--msg:" + msg);
                if (iDownloader != null) {
                    iDownloader.onResult(10003, "OtaInfoQuery fail");
                }

            }
        });
    }

    /**
     * 查询ota信息
     *
     * @param proKey 云端生成的productKey
     * @param devName 设备名称
     * @param callBack 查询转态的回调
     */
    @Override
    public void OtaInfoQuery(String proKey, String devName, OtaBaseDataCallBack<OtaFirmwareQueryApi.Response> callBack) {
        ALog.i(logTag, "OtaInfoQuery::productKey:" + proKey + "--deviceName:" + devName);
        // A blank key or name returns without invoking the callback, so callers get neither
        // success nor failure.
        if(TextUtils.isEmpty(proKey) || TextUtils.isEmpty(devName)){
            return;
        }
        OtaApiClient.send("/living/ota/firmware/get", "1.0.0", new OtaFirmwareQueryApi.Request(proKey,devName), callBack);
    }

    /**
     * start ota升级结果会返回IOtaStartUpdateListener监听器内
     *
     * @param otaBean ota升级参数bean
     */
    @Override
    public void OtaStartUpdate(OtaBean otaBean) {
        // The bean is stored before validation, so even a rejected bean replaces the previous one.
        this.otaBean = otaBean;
        if (TextUtils.isEmpty(otaBean.getSignMethod()) || TextUtils.isEmpty(this.otaBean.getSign()) || TextUtils.isEmpty(this.otaBean.getMd5())
                || TextUtils.isEmpty(this.otaBean.getSize()) || TextUtils.isEmpty(this.otaBean.getVersion()) || TextUtils.isEmpty(this.otaBean.getProductKey())
                || TextUtils.isEmpty(this.otaBean.getDeviceName()) || this.otaBean.getContext() == null) {
            // Any missing required field ends the call with code 10004 before any state is reset;
            // digestSign is optional.
            if (this.otaBean.getiOtaStartUpdateListener() != null) {
                this.otaBean.getiOtaStartUpdateListener().updateResult(10004, "parameter not can null");
            }
            return;
        }


        // Resets the per-run state so a reused singleton starts fresh. A stale resultCode or
        // coapRequest would otherwise end the new run early or resend an old request.
        responseReceived = false;
        stopped = false;
        connectedToDeviceWifi = false;
        pollCount = 0;
        resultCode = null;
        coapRequest = null;
        reqHandler = null;
        fileServer = new FileServer();
        wifiReceiver = new WifiReceiver(new WifiReceiver.OnWiFIConnectedListener() {
            @Override
            public void connectedWIFI(String result) {
                // Quotes are stripped before comparing. A match with the device SSID marks the
                // hotspot as joined. A match with previousSsid after a result ends the run,
                // passing an empty ssid because the phone is already back.
                if (result != null && result.replaceAll("\"", "").equals(OtaOffLineUpgradeHelper.this.otaBean.getDeviceSSID())) {
                    if (!connectedToDeviceWifi) {
                        connectedToDeviceWifi = true;
                    }
                } else {
                    if (result != null && result.replaceAll("\"", "").equals(previousSsid)
                            && resultCode != null) {
                        OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener().updateResult(resultCode, "device code");
                        ALog.d(logTag, "switch wifi" + previousSsid);
                        release(OtaOffLineUpgradeHelper.this.otaBean.getContext(), "");
                    }
                }

            }
        });


        timer = new Timer();
        // Ticks every 1000 ms starting immediately. With maxPollCount 60, tick 60 releases and
        // reports the stored resultCode, or 10001 if none arrived, after about a minute.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }

                try {
                    pollCount++;
                    if (pollCount == maxPollCount) {
                        release(OtaOffLineUpgradeHelper.this.otaBean.getContext(), previousSsid);

                        ALog.i(logTag, "time out");
                        if (OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener() != null) {
                            if (resultCode == null) {
                                resultCode = 10001;
                            }
                            OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener().updateResult(resultCode, "device code");
                        }
                    } else {
                        if (OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener() != null) {
                            OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener().updateProgress(pollCount, maxPollCount);
                        }
                        ALog.d(logTag, "mConnectDeviceWIFI:" + connectedToDeviceWifi);
                        // Until the hotspot is joined, each tick retries the switch. Once joined
                        // and with no response yet, a tick builds the request on the first pass
                        // and resends it afterwards.
                        if (!connectedToDeviceWifi) {//switch wifi
                            ALog.d(logTag, "switchWifi");
                            NetWorkUtils.switchWifi(OtaOffLineUpgradeHelper.this.otaBean.getContext(), OtaOffLineUpgradeHelper.this.otaBean.getDeviceSSID());
                        } else if (!responseReceived) {
                            ALog.d(logTag, "sendRequest");
                            if (coapRequest != null && reqHandler != null) {//sendRequest
                                coap.sendRequest(alcsToken, coapRequest, reqHandler);
                            } else {
                                // If this returns early for lack of an IP address or a CoAP
                                // request, coapRequest stays null and the next tick tries again.
                                startFirmwareTransfer();
                            }
                        }
                    }
                } catch (Exception e) {
                    ALog.e(logTag, e.getMessage());
                }

            }
        }, 0, 1000);
        // Registers the receiver and returns the SSID the phone was on, which is used to switch
        // back when the run ends.
        this.previousSsid = NetWorkUtils.registerWIFIReceiver(this.otaBean.getContext(), this.otaBean.getDeviceSSID(), wifiReceiver);
    }

    /**
     * 结束ota升级
     * 正常流程不需手动调用，如果界面退出可手动调用
     *
     * @param context 上下文
     */
    @Override
    public void OtaStopUpdate(Context context) {
        // Tears down and switches back to the original network without reporting any result to the
        // listener.
        release(context, previousSsid);
    }


    /**
     * 通过本地文件服务和CoAP请求将ota文件发给设备进行升级
     */
    private void startFirmwareTransfer() {
        if (downloader == null || !downloader.getFirmwarFile().exists()) {
            release(otaBean.getContext(), previousSsid);
            if (otaBean.getiOtaStartUpdateListener() != null) {
                otaBean.getiOtaStartUpdateListener().updateResult(10002, "ota file not exit");
            }
            return;
        }
        String ipaus = NetWorkUtils.getLocalIpAddress(otaBean.getContext());
        // No usable local address yet, for example while Wi-Fi is still associating. Returning
        // without release lets the next tick retry.
        if (TextUtils.isEmpty(ipaus) || "0.0.0.0".equals(ipaus)) {
            ALog.i(logTag, ipaus);
            return;
        }
        Map<String, Object> otaInfo = new HashMap();
        otaInfo.put("url", "http://" + ipaus + ":8081" + downloader.getFirmwarFile().getPath());
        otaInfo.put("signMethod", otaBean.getSignMethod());
        otaInfo.put("sign", otaBean.getSign());
        otaInfo.put("md5", otaBean.getMd5());
        // Size is sent as a number. A non-numeric size throws here, and the timer's catch logs it
        // on each tick.
        otaInfo.put("size", Integer.parseInt(otaBean.getSize()));
        otaInfo.put("version", otaBean.getVersion());
        if (!TextUtils.isEmpty(otaBean.getDigestSign())) {
            otaInfo.put("digestSign", otaBean.getDigestSign());
        }
        // Handles the device's result, which arrives as a request. The first payload with a code
        // wins, and later ones are ignored. With no previous network, the result is reported at
        // once. Otherwise the phone switches back, and the Wi-Fi receiver reports it after
        // reconnecting.
        IAlcsCoAPResHandler resHandler = new IAlcsCoAPResHandler() {
            @Override
            public void onRecRequest(AlcsCoAPContext context, AlcsCoAPRequest request) {
                ALog.i(logTag, "onRecRequest" + request.getPayloadString());
                if (stopped) {
                    return;
                }
                if (resultCode != null) {
                    return;
                }
                if (OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener() != null) {
                    String content = request.getPayloadString();
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject obj = JSON.parseObject(content);
                        if (obj != null && obj.getInteger("code") != null) {
                            resultCode = obj.getInteger("code");
                            if (TextUtils.isEmpty(previousSsid)) {
                                OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener().updateResult(obj.getInteger("code"), "device code");
                                release(OtaOffLineUpgradeHelper.this.otaBean.getContext(), previousSsid);
                            } else {
                                NetWorkUtils.switchWifi(OtaOffLineUpgradeHelper.this.otaBean.getContext(), previousSsid);
                                ALog.d(logTag, "not switch wifi" + previousSsid);
                            }
                            return;
                        }
                    }
                }

                // A payload without a code, or a null listener, ends the run without reporting a
                // result.
                release(OtaOffLineUpgradeHelper.this.otaBean.getContext(), previousSsid);
            }
        };
        // Handles the device's reply to our request. A non-200 code reports a device error and
        // ends the run. Any coded reply sets responseReceived, which stops the resends, while 200
        // waits for the result request.
        reqHandler = new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext context, int response, AlcsCoAPResponse responseS) {
                String content = responseS.getPayloadString();
                ALog.e(logTag, content);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject obj = JSON.parseObject(content);
                    if (obj != null && obj.getInteger("code") != null) {
                        if (obj.getInteger("code") != 200 && !stopped) {
                            if (OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener() != null) {
                                OtaOffLineUpgradeHelper.this.otaBean.getiOtaStartUpdateListener().updateResult(obj.getInteger("code"), "device error");
                            }
                            release(OtaOffLineUpgradeHelper.this.otaBean.getContext(), previousSsid);
                        }
                        responseReceived = true;
                    }
                }

            }
        };
        try {
            // A server start failure is only logged, and the CoAP request is still built.
            fileServer.start(downloader.getFirmwarFile().getParentFile());
            ALog.e(logTag, "file server start");
        } catch (IOException e) {
            e.printStackTrace();
            ALog.e(logTag, "file server start:" + e.getMessage());
        }

        // The helper returns client, request and token in that order. Any other shape leaves
        // coapRequest null, so the next tick rebuilds everything.
        List<Object> result = AlcsCoAPHelper.createAlcsCoAPInfo(ipaus, otaBean.getProductKey(), otaBean.getDeviceName(), otaInfo, resHandler, reqHandler);
        if (result != null && result.size() == 3) {
            coap = (AlcsCoAP) result.get(0);
            coapRequest = (AlcsCoAPRequest) result.get(1);
            alcsToken = (long) result.get(2);
        }
    }

    /**
     * 停止了http静态资源服务
     */
    @Override
    public void stopFileServer() {
        // Only a running server is stopped; calling this again afterwards does nothing.
        if (fileServer != null && fileServer.isAlive()) {
            fileServer.closeAllConnections();
            fileServer.stop();
        }
    }

    /**
     * 清理已下载ota文件
     */
    @Override
    public void clearOtaFile() {
        // Deletes only the file; the downloader stays, so a later upgrade without a new download
        // reports 10002.
        if (downloader != null) {
            File f = downloader.getFirmwarFile();
            if (f != null && f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 释放资源的方法
     * context 上下文
     * ssid 需要切换的wifi名称
     */
    private void release(Context context, String ssid) {
        // The stopped guard makes repeated calls from the timer, callbacks and OtaStopUpdate
        // harmless. The ssid is handed to the Wi-Fi unregister call and is empty when the phone is
        // already back on its original network.
        if (!stopped) {
            stopFileServer();
            stopped = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            NetWorkUtils.unRegisterWIFIReceiver(context, wifiReceiver, ssid);
        }
    }


}
