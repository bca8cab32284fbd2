/*
 * Request body for reporting a Bluetooth mesh control result. It carries the API name and version,
 * two flags set to true, and the sub-device id, product key, params and auth info, each read and
 * written through getters and setters.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BLEControlResultRequest implements IMTOPDataObject {

    /**
     * These are instance fields, not static constants, and each has a setter, so one request
     * object can change its API name or version without touching other objects.
     */
    private String API_NAME = "mtop.alibaba.aicloud.BLERelated.controlResponse";
    private String VERSION = "1.0";
    /**
     * Both flags start as true, and each can be changed through its setter.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * The payload fields start null and keep that value until the caller sets them. Their names
     * match the names that bleControlResponse lists in its Parameters.
     */
    private String subDeviceId = null;
    private String productKey = null;
    private String params = null; //	控制生效的属性和属性的正确值

    /**
     * Holds the login information that goes with the control result.
     */
    private String authInfo = null;//	登录信息

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
