/*
 * Base request whose public fields describe the call: the method defaults to POST, and every API
 * and MTOP field starts empty for subclasses to fill.
 */
package com.aliyun.iot.feedback.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

/**
 * 返回 String 的请求
 */
public class BaseStringDataRequest extends BaseApiRequest {
    public String REQUEST_METHOD = "POST";

    public String MTOP_API_NAME = "";
    public String MTOP_VERSION = "";
    public boolean MTOP_NEED_ECODE = false;
    public boolean MTOP_NEED_SESSION = false;

    public String API_HOST = "";
    public String API_PATH = "";
    public String API_VERSION = "";
}
