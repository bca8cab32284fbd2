/*
 * Request for the "feedback/getbytopicId" path, version 1.0.1, carrying one feedback topic id set
 * by deviceFeedbackDetailList.
 */
package com.aliyun.iot.modules.device.request;

public class FeedBackDetailListRequest extends DeviceBaseRequest {
    public final static String DEVICE_SUB_DEVICE_LIST = "feedback/getbytopicId";
    public final static String DEVICE_SUB_DEVICE_LIST_VERSION = "1.0.1";
    public FeedBackDetailListRequest() {
        super();
        API_PATH = DEVICE_SUB_DEVICE_LIST;
        API_VERSION = DEVICE_SUB_DEVICE_LIST_VERSION;
    }


    /**
     * A long; an unset request sends the default 0.
     */
    public long feedbackTopicId;

    public long getFeedbackTopicId() {
        return feedbackTopicId;
    }


    public void setFeedbackTopicId(long feedbackTopicId) {
        this.feedbackTopicId = feedbackTopicId;
    }
}
