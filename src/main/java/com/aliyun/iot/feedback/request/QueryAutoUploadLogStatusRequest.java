/*
 * Parameterless request that the constructor points at the query-auto-upload path, version 1.0.0,
 * over the base's empty defaults.
 */
package com.aliyun.iot.feedback.request;

public class QueryAutoUploadLogStatusRequest extends BaseStringDataRequest {
    public final static String METHOD_QUERY_AUTO_LOG_UPLOAD = "/user/query/auto/upload";
    public final static String API_VERSION_QUERY_AUTO_LOG_UPLOAD = "1.0.0";

    public QueryAutoUploadLogStatusRequest() {
        this.API_PATH = METHOD_QUERY_AUTO_LOG_UPLOAD;
        this.API_VERSION = API_VERSION_QUERY_AUTO_LOG_UPLOAD;
    }

}
