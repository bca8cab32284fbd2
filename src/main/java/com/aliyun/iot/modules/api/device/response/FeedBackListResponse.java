/*
 * Extends BaseApiResponse rather than NewDataReponse. fastjson reads the "data" array into list
 * through the alternate name, and total, pageNo and pageSize are not kept as fields.
 */
package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

/**
 * One page of the user's feedback topics ({total, pageNo, pageSize, data}).
 */
public class FeedBackListResponse extends BaseApiResponse {
    @JSONField(alternateNames = {"data"})
    public List<FeedBackItemData> list;

    public List<FeedBackItemData> getList() {
        return list;
    }

    /**
     * One feedback topic; type 1 marks a device log upload.
     */
    public static class FeedBackItemData {
        public long id;
        public String iotId;
        /**
         * Compare with 1 to pick out log uploads; no other value is given a meaning here.
         */
        public int type;

        public long getId() {
            return id;
        }

        public String getIotId() {
            return iotId;
        }

        public int getType() {
            return type;
        }
    }
}
