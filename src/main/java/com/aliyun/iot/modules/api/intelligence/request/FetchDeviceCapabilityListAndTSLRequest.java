/*
 * Request for one device's scene abilities together with its TSL, keyed by iotId, sceneType and
 * flowType, at version 1.0.5.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class FetchDeviceCapabilityListAndTSLRequest extends AbstractRequest {

    public String iotId;
    public String sceneType;
    public int flowType;

    public FetchDeviceCapabilityListAndTSLRequest() {
        API_PATH = "/iotid/scene/ability/tsl/list";
        API_VERSION = "1.0.5";
    }


}
