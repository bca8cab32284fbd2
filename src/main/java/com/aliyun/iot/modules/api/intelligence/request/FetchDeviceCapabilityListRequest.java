/*
 * Request that lists the scene abilities of the device named by iotId, narrowed by flowType, at
 * version 1.0.2.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class FetchDeviceCapabilityListRequest extends AbstractRequest {

    public String iotId;

    /** "flowtype": 1 是获取条件/动作 capital  2 是获取推送通知 */
    public int flowType;

    public FetchDeviceCapabilityListRequest(){
        API_PATH = "/iotid/scene/ability/list";
        API_VERSION = "1.0.2";
    }
}
