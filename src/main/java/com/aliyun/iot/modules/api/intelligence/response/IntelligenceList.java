/*
 * One page of Intelligence summaries in the scenes list, with total and paging counters that may
 * be null.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class IntelligenceList extends BaseApiResponse {
    public Integer total;
    public Integer pageNo;
    public Integer pageSize;
    public List<Intelligence> scenes;
}
