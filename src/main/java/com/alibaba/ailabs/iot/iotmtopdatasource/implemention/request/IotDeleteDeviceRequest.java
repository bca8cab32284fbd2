/*
 * Holds a fixed API name, version 1.0, ecode and session flags set to true, and three parameters
 * that start as null. All fields are private and have no accessors here.
 */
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
}
