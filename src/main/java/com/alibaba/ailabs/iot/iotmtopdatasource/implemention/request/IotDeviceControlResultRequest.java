/*
 * Request body for answering a device control result. It carries an API name, a version, two flags
 * and the authInfo and response strings, all held in public fields.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request;

public class IotDeviceControlResultRequest {

    /**
     * These are public instance fields with setters as well, so callers can change them per
     * object.
     */
    public String API_NAME = "mtop.alibaba.aicloud.iot.controlResponse";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;


    /**
     * response has no getter or setter, so callers can set it only through the public field. Both
     * fields start null.
     */
    public String authInfo = null;
    public String response = null;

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


    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
