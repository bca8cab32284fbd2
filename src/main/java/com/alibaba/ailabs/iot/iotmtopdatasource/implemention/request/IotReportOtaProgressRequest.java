/*
 * Describes a request to the mtop.alibaba.aicloud.OTA.reportOtaProgress API, version 1.0, as an
 * IMTOPDataObject. Its fields and accessors match the online-status request, and only the default
 * API_NAME differs, so progress is carried in the status string.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IotReportOtaProgressRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.alibaba.aicloud.OTA.reportOtaProgress";

    private String VERSION = "1.0";

    /**
     * Both flags default to true, and their setters can change them for each instance.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Starts as null and stays null until setAuthInfo is called.
     */
    private String authInfo = null;

    /**
     * Has no default, so getStatus returns null until setStatus is called.
     */
    private String status;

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


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
