/*
 * Supplies the shared fields for the room requests: a POST method, endpoint strings, and two flags
 * that default to false.
 */
package com.aliyun.iot.modules.room.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

public abstract class RoomBaseRequest extends BaseApiRequest {

    public String REQUEST_METHOD = "POST";
    public String MTOP_API_NAME;
    public String MTOP_VERSION;
    public boolean MTOP_NEED_ECODE;
    public boolean MTOP_NEED_SESSION;
    public String API_HOST;
    public String API_PATH;
    public String API_VERSION;

    /**
     * This runs before each subclass constructor body, so subclasses overwrite these empty strings
     * with their own path and version.
     */
    public RoomBaseRequest() {
        MTOP_API_NAME = "";
        MTOP_VERSION = "";
        MTOP_NEED_ECODE = false;
        MTOP_NEED_SESSION = false;
        API_HOST = "";
        API_PATH = "";
        API_VERSION = "";
    }
}
