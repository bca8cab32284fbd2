/*
 * Request that checks one scene for offline devices; the caller fills sceneId, and the constructor
 * sets the check path at version 1.0.0.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * 检查场景是否存在离线设备
 * {  "identifier": "/living/scene/device/offline/check",  "version": "1.0.0"}
 */
public class CheckDeviceOfflineRequest extends AbstractRequest{
    public String sceneId;
    public CheckDeviceOfflineRequest(){
        API_PATH = "/living/scene/device/offline/check";
        API_VERSION = "1.0.0";
    }
}
