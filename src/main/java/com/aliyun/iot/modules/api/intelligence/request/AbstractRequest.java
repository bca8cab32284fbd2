/*
 * Base for the intelligence requests: subclasses set the public API_PATH and API_VERSION in their
 * constructors and add public fields for the call's parameters.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

/**
 * Method:post
 */
public class AbstractRequest extends BaseApiRequest {
    private String  REQUEST_METHOD   = "POST";
    private String  MTOP_API_NAME    = "";
    private String  MTOP_VERSION     = "";
    private boolean MTOP_NEED_ECODE  = false;
    private boolean MTOP_NEED_SESSION = false;
    private String  API_HOST          = "";
    public  String  API_VERSION;
    public  String  API_PATH;
}
