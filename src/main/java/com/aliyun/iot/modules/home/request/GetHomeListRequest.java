/*
 * Home list query request; unlike the other home requests it extends BaseListDataRequest, so it
 * carries a page number and size and can be driven page by page by GetAllApiHelper.
 */
package com.aliyun.iot.modules.home.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * 获取家庭列表
 */
public class GetHomeListRequest extends BaseListDataRequest {

	public static final String HOME_MANAGER_QUERY = "/living/home/query";
    public static final String HOME_MANAGER_QUERY_VERSION = "1.0.0";

	public GetHomeListRequest(int pageNo, int pageSize) {
		setPageNo(pageNo);
		setPageSize(pageSize);
		API_PATH = HOME_MANAGER_QUERY;
		API_VERSION = HOME_MANAGER_QUERY_VERSION;
	}

	/**
	 * Leaves paging unset; GetAllApiHelper sets the page number and size before each send.
	 */
	public GetHomeListRequest(){
		API_PATH = HOME_MANAGER_QUERY;
		API_VERSION = HOME_MANAGER_QUERY_VERSION;
	}

}
