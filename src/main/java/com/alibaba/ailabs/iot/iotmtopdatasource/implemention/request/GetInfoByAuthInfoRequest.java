package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop request mtop.alibaba.aicloud.iot.getInfoByAuthInfo.
 */
public class GetInfoByAuthInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.aicloud.iot.getInfoByAuthInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String authInfo = null;
    private String module = null;
    private String func = null;
    private String args = null;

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
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public String getFunc() { return func; }
    public void setFunc(String func) { this.func = func; }
    public String getArgs() { return args; }
    public void setArgs(String args) { this.args = args; }
}
