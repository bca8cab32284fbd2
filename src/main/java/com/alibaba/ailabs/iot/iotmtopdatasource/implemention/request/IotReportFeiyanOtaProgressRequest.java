/*
 * Builds a POST request for reporting Feiyan OTA progress, based on BaseApiRequest. It holds the
 * method, path and API version beside device fields: iotId, productKey, deviceName, moduleName,
 * firmwareVersion, step and desc. Either constructor fills these fields, and each has a getter and
 * a setter.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

public class IotReportFeiyanOtaProgressRequest extends BaseApiRequest{
    /**
     * Public instance fields that also have setters, so a single request object can change its
     * method, path or version.
     */
    public String REQUEST_METHOD = "POST";
    public String API_PATH = "/living/ota/progress/report";
    public String API_VERSION = "1.0.0";

    /**
     * Every field starts as an empty string rather than null, so any field a constructor skips is
     * sent as empty.
     */
    public String iotId = "";
    public String productKey = "";
    public String deviceName = "";
    public String moduleName = "";
    public String firmwareVersion = "";
    public String step = "";
    public String desc = "";

    /**
     * Sets only iotId, firmwareVersion and step. productKey, deviceName, moduleName and desc keep
     * their empty-string defaults.
     */
    public IotReportFeiyanOtaProgressRequest(String iotId, String firmwareVersion, String step) {
        this.iotId = iotId;
        this.firmwareVersion = firmwareVersion;
        this.step = step;
    }

    /**
     * Once it finishes, each of the seven fields holds the argument of the same name. Null
     * arguments are stored as null and replace the empty-string defaults.
     */
    public IotReportFeiyanOtaProgressRequest(String iotId, String productKey, String deviceName  , String moduleName, String firmwareVersion, String step, String desc) {
        this.iotId = iotId;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.moduleName = moduleName;
        this.firmwareVersion = firmwareVersion;
        this.step = step;
        this.desc = desc;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.moduleName = moduleName;
        this.firmwareVersion = firmwareVersion;
        this.step = step;
        this.desc = desc;
    }

    public String getAPI_PATH() {
        return API_PATH;
    }

    public void setAPI_PATH(String API_PATH) {
        this.API_PATH = API_PATH;
    }

    public String getAPI_VERSION() {
        return API_VERSION;
    }

    public void setAPI_VERSION(String API_VERSION) {
        this.API_VERSION = API_VERSION;
    }

    public String getREQUEST_METHOD() {
        return REQUEST_METHOD;
    }

    public void setREQUEST_METHOD(String REQUEST_METHOD) {
        this.REQUEST_METHOD = REQUEST_METHOD;
    }

    /**
     * iotId can still be changed after construction through this setter.
     */
    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStep() {
        return step;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
    /**
     * deviceName and moduleName can still be changed after construction through their setters.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
