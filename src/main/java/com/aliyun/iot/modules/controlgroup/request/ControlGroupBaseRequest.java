/*
 * Holds the API path and version strings that each control group request subclass fills in.
 */
package com.aliyun.iot.modules.controlgroup.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

public class ControlGroupBaseRequest extends BaseApiRequest {

    public String API_PATH = "";
    public String API_VERSION = "";

}
