/*
 * Request for a page of scene logs, with the caller supplying nowTime as a long timestamp; it
 * carries no scene or home field.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * 获取场景详情页日志列表
 * 	{
 * 	"pageNo": pageNum,
 * 	"pageSize": pageSize,
 * 	"nowTime": Date.new().getTime()
 * 	}
 */
public class FetchIntelligentLogListRequest  extends AbstractRequest {
    public int pageNo;
    public int pageSize;
    public long nowTime;
    public FetchIntelligentLogListRequest(){
        API_PATH = "/scene/log/list/get";
        API_VERSION = "1.0.6";
    }
}
