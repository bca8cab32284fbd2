/*
 * Request that deletes one home, carrying its home id and the delete path and version.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 删除家庭
 */
public class DeleteHomeDataRequest extends HomeBaseRequest {
	public static final String HOME_MANAGER_DELETE = "/living/home/delete";
    public static final String HOME_MANAGER_DELETE_VERSION = "1.0.0";

	/**
	 * 家庭 id
	 */
	public String homeId;

	/**
	 * The only constructor, so a delete request always starts out with a home id and its path set.
	 */
	public DeleteHomeDataRequest(String homeId) {
		this.homeId = homeId;
		API_PATH = HOME_MANAGER_DELETE;
		API_VERSION = HOME_MANAGER_DELETE_VERSION;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}
}
