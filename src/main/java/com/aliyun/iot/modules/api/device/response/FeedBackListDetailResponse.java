/*
 * Carries one feedback entry and the replies under it, as plain public fields with matching
 * getters and setters. The outer entry has content, type, creation time and id; each nested reply
 * item has the same content, type and creation fields but no id.
 */
package com.aliyun.iot.modules.api.device.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class FeedBackListDetailResponse extends BaseApiResponse {
    public String content;
    /**
     * Stays null until set, since nothing initialises it; the getter returns this same reference,
     * not a copy.
     */
    public List<FeedBackItemData> feedBackReplyList;
    public long gmtCreate;

    public long id;
    public int type;

    /**
     * Static nested, so instances need no enclosing response and can be built on their own.
     */
    public static class FeedBackItemData {
        public String content;
        public long gmtCreate;
        public int type;

        public String getContent() {
            return content;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    public String getContent() {
        return content;
    }

    public List<FeedBackItemData> getFeedBackReplyList() {
        return feedBackReplyList;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedBackReplyList(List<FeedBackItemData> feedBackReplyList) {
        this.feedBackReplyList = feedBackReplyList;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
