/*
 * Request for one home's details, keyed by home id; both constructors set the get path and
 * version, and the no-argument one leaves homeId to be set later.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 查询家庭详情
 */
public class GetHomeDetailRequest extends HomeBaseRequest {
	public static final String HOME_MANAGER_GET = "/living/home/get";
    public static final String HOME_MANAGER_GET_VERSION = "1.0.1";
	/**
	 * 家庭 id
	 */
	public String homeId;

	public GetHomeDetailRequest(){
		API_PATH = HOME_MANAGER_GET;
		API_VERSION = HOME_MANAGER_GET_VERSION;
	}

	public GetHomeDetailRequest(String homeId) {
		this.homeId = homeId;
		API_PATH = HOME_MANAGER_GET;
		API_VERSION = HOME_MANAGER_GET_VERSION;

	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}
}
