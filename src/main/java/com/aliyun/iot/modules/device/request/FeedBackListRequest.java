/*
 * Request bean whose constructor points the inherited API_PATH and API_VERSION at the feedback
 * list call; the public pageNo and pageSize fields, 0 until set, are its paging parameters.
 */
package com.aliyun.iot.modules.device.request;

/**
 * One page of the user's feedback topics.
 */
public class FeedBackListRequest extends DeviceBaseRequest {
    public final static String FEEDBACK_LIST = "/feedback/list";
    public final static String FEEDBACK_LIST_VERSION = "1.0.1";

    public int pageNo;
    public int pageSize;

    public FeedBackListRequest() {
        API_PATH = FEEDBACK_LIST;
        API_VERSION = FEEDBACK_LIST_VERSION;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
