/*
 * Shared base for the home requests: it holds default transport settings that subclasses override,
 * chiefly API_PATH and API_VERSION, which each subclass constructor assigns.
 */
package com.aliyun.iot.modules.home.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

public abstract class HomeBaseRequest extends BaseApiRequest {
    public String REQUEST_METHOD = "POST";
    public String MTOP_API_NAME = "";
    public String MTOP_VERSION = "";
    public boolean MTOP_NEED_ECODE = false;
    public boolean MTOP_NEED_SESSION = false;
    public String API_HOST = "";
    public String API_PATH = "";
    public String API_VERSION = "";
}
