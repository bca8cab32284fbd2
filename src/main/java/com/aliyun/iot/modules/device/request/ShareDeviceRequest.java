/*
 * Request for the share-devices-and-scenes path, version 1.0.3, describing a share of several
 * devices to one account of a given type. UserDeviceModule passes one of the two account-type
 * constants to DeviceShareManager.shareDevice when sharing by email or by mobile.
 */
package com.aliyun.iot.modules.device.request;

import java.util.List;

public class ShareDeviceRequest extends DeviceBaseRequest {

    final public static String ME_DEVICE_SHARE_EXECUTE = "/uc/shareDevicesAndScenes";
    final public static String ME_DEVICE_SHARE_EXECUTE_VERSION = "1.0.3";

    /**
     * Passed by shareDeviceForEmail, which also passes a null location code.
     */
    final public static String SHARE_DEVICE_ACCOUNT_ATTRTYPE_EMAIL = "EMAIL";
    /**
     * Passed by shareDeviceForMobile together with the caller's location code.
     */
    final public static String SHARE_DEVICE_ACCOUNT_ATTRTYPE_MOBILE = "MOBILE";

    public ShareDeviceRequest() {
        super();

        API_PATH = ME_DEVICE_SHARE_EXECUTE;
        API_VERSION = ME_DEVICE_SHARE_EXECUTE_VERSION;
    }

    /**
     * All four fields stay null until set and are stored by reference.
     */
    public List<String> iotIdList; // 分享的设备的iotId列表
    public String accountAttr; //被分享的帐号
    public String accountAttrType; //账号类型： MOBILE/EMAIL
    public String mobileLocationCode;//手机号的地域码

    public String getAccountAttr() {
        return accountAttr;
    }

    public String getAccountAttrType() {
        return accountAttrType;
    }

    public List<String> getIotIdList() {
        return iotIdList;
    }

    public String getMobileLocationCode() {
        return mobileLocationCode;
    }

    public void setAccountAttr(String accountAttr) {
        this.accountAttr = accountAttr;
    }

    public void setAccountAttrType(String accountAttrType) {
        this.accountAttrType = accountAttrType;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }

    public void setMobileLocationCode(String mobileLocationCode) {
        this.mobileLocationCode = mobileLocationCode;
    }
}
