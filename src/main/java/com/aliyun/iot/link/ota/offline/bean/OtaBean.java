package com.aliyun.iot.link.ota.offline.bean;

import android.content.Context;

import com.aliyun.iot.link.ota.offline.sdk.OtaOffLineUpgradeHelper;

/**
 * What OtaStartUpdate needs: the firmware's description (as the query answered it), the device
 * (product key, device name, its hotspot's SSID), a context and the listener of the result.
 */
public class OtaBean {
    private String signMethod;
    private String sign;
    private String md5;
    private String size;
    private String version;
    private String digestSign;
    private String productKey;
    private String deviceName;
    private String deviceSSID;
    private Context context;
    private OtaOffLineUpgradeHelper.IOtaStartUpdateListener iOtaStartUpdateListener;

    public String getSignMethod() {
        return signMethod;
    }

    public String getSign() {
        return sign;
    }

    public String getMd5() {
        return md5;
    }

    public String getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getDigestSign() {
        return digestSign;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public Context getContext() {
        return context;
    }

    public OtaOffLineUpgradeHelper.IOtaStartUpdateListener getiOtaStartUpdateListener() {
        return iOtaStartUpdateListener;
    }
}
