/*
 * Holds the inputs of one offline update in private fields with getter and setter pairs. Nothing
 * is checked or derived, so every value reaches OtaStartUpdate exactly as it was set.
 */
package com.aliyun.iot.link.ota.offline.bean;

import android.content.Context;

import com.aliyun.iot.link.ota.offline.sdk.OtaOffLineUpgradeHelper;

/**
 * What OtaStartUpdate needs: the firmware's description (as the query answered it), the device
 * (product key, device name, its hotspot's SSID), a context and the listener of the result.
 */
public class OtaBean {
    /**
     * signMethod, sign, md5, size, version and digestSign describe the firmware; all are strings,
     * and none is checked here.
     */
    private String signMethod;
    private String sign;
    private String md5;
    /**
     * Kept as text; no number conversion happens in this bean.
     */
    private String size;
    private String version;
    private String digestSign;
    /**
     * productKey and deviceName name the device, as in OtaFirmwareQueryApi.Request.
     */
    private String productKey;
    private String deviceName;
    private String deviceSSID;
    /**
     * A reference is held, not copied, for as long as the bean lives, so an Activity set here
     * stays reachable through it.
     */
    private Context context;
    /**
     * Receives the outcome of the update started with this bean.
     */
    private OtaOffLineUpgradeHelper.IOtaStartUpdateListener iOtaStartUpdateListener;

    public String getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDigestSign() {
        return digestSign;
    }

    public void setDigestSign(String digestSign) {
        this.digestSign = digestSign;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public OtaOffLineUpgradeHelper.IOtaStartUpdateListener getiOtaStartUpdateListener() {
        return iOtaStartUpdateListener;
    }

    public void setiOtaStartUpdateListener(OtaOffLineUpgradeHelper.IOtaStartUpdateListener iOtaStartUpdateListener) {
        this.iOtaStartUpdateListener = iOtaStartUpdateListener;
    }
}
