/*
 * Declares the offline OTA steps. The query and the download report back through their own
 * callback or listener, OtaStartUpdate through the listener inside its OtaBean, and the stop and
 * clear methods take none.
 */
package com.aliyun.iot.link.ota.offline.interfaces;

import android.content.Context;

import com.aliyun.iot.link.ota.offline.bean.OtaBean;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;
import com.aliyun.iot.link.ota.offline.utils.OtaDownloader;

/**
 * Offline OTA: query and download a device's firmware while online, then hand it to the device
 * over its own hotspot (a local file server and a CoAP request).
 */
public interface IOtaOffLineHelper {
    void OtaBinStatrtDown(String proKey, String devName, Context context, OtaDownloader.IDownlodListener iDownloader);

    /**
     * The firmware's description comes back through callBack as an OtaFirmwareQueryApi.Response.
     */
    void OtaInfoQuery(String proKey, String devName, OtaBaseDataCallBack<OtaFirmwareQueryApi.Response> callBack);

    /**
     * All inputs travel in the one OtaBean, including the listener of the result.
     */
    void OtaStartUpdate(OtaBean otaBean);

    void OtaStopUpdate(Context context);

    void stopFileServer();

    void clearOtaFile();
}
