/*
 * Request for the OTA devices list path, version 1.0.0; it carries no parameters of its own beyond
 * the base settings.
 */
package com.aliyun.iot.modules.device.request;

public class UpdateDeviceVersionRequest extends DeviceBaseRequest {
    public final static String DEVICE_SUB_DEVICE_LIST = "/living/ota/devices/list";
    public final static String DEVICE_SUB_DEVICE_LIST_VERSION = "1.0.0";
    public UpdateDeviceVersionRequest() {
        super();
        API_PATH = DEVICE_SUB_DEVICE_LIST;
        API_VERSION = DEVICE_SUB_DEVICE_LIST_VERSION;
    }

}
