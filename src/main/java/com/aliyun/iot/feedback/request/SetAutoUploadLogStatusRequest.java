/*
 * Request for the set-auto-upload path, version 1.0.0, carrying one Integer status. The
 * no-argument constructor leaves status null for a later setStatus, while the int constructor sets
 * it at once.
 */
package com.aliyun.iot.feedback.request;

public class SetAutoUploadLogStatusRequest extends BaseStringDataRequest {
    public final static String METHOD_SET_AUTO_LOG_UPLOAD = "/user/set/auto/upload";
    public final static String API_VERSION_SET_AUTO_LOG_UPLOAD = "1.0.0";

    public Integer status;

    public SetAutoUploadLogStatusRequest() {
        this.API_PATH = METHOD_SET_AUTO_LOG_UPLOAD;
        this.API_VERSION = API_VERSION_SET_AUTO_LOG_UPLOAD;
    }

    public SetAutoUploadLogStatusRequest(int status) {
        setStatus(status);
        this.API_PATH = METHOD_SET_AUTO_LOG_UPLOAD;
        this.API_VERSION = API_VERSION_SET_AUTO_LOG_UPLOAD;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

}
