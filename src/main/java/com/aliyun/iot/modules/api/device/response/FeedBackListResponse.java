package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

/**
 * One page of the user's feedback topics ({total, pageNo, pageSize, data}).
 */
public class FeedBackListResponse extends BaseApiResponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(alternateNames = {"data"})
    public List<FeedBackItemData> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<FeedBackItemData> getList() {
        return list;
    }

    public void setList(List<FeedBackItemData> list) {
        this.list = list;
    }

    /**
     * One feedback topic; type 1 marks a device log upload.
     */
    public static class FeedBackItemData {
        public long id;
        public String iotId;
        public int type;
        public String content;
        public long gmtCreate;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getIotId() {
            return iotId;
        }

        public void setIotId(String iotId) {
            this.iotId = iotId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }
    }
}
