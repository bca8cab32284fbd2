package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop request mtop.alibaba.aicloud.iot.unbindDevice.
 */
public class IotDeleteDeviceRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.aicloud.iot.unbindDevice";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String authInfo = null;
    private String deviceInfo = null;
    private String unbindRequestJSONString = null;

    public String getAPI_NAME() { return API_NAME; }
    public void setAPI_NAME(String API_NAME) { this.API_NAME = API_NAME; }
    public String getVERSION() { return VERSION; }
    public void setVERSION(String VERSION) { this.VERSION = VERSION; }
    public boolean isNEED_ECODE() { return NEED_ECODE; }
    public void setNEED_ECODE(boolean NEED_ECODE) { this.NEED_ECODE = NEED_ECODE; }
    public boolean isNEED_SESSION() { return NEED_SESSION; }
    public void setNEED_SESSION(boolean NEED_SESSION) { this.NEED_SESSION = NEED_SESSION; }
    public String getAuthInfo() { return authInfo; }
    public void setAuthInfo(String authInfo) { this.authInfo = authInfo; }
    public String getDeviceInfo() { return deviceInfo; }
    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
    public String getUnbindRequestJSONString() { return unbindRequestJSONString; }
    public void setUnbindRequestJSONString(String unbindRequestJSONString) { this.unbindRequestJSONString = unbindRequestJSONString; }
}
