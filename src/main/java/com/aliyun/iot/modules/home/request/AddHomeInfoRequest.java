/*
 * Request body for creating a home: it holds the home name and an optional location id, and every
 * constructor points the request at the create path and version.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 新增家庭信息
 */
public class AddHomeInfoRequest extends HomeBaseRequest {


	/**
	 * Each constructor copies these into the inherited API_PATH and API_VERSION fields.
	 */
	public  static final String HOME_MANAGER_CREATE = "/living/home/create";
	public  static final String HOME_MANAGER_CREATE_VERSION = "1.0.1";

	/**
	 * 家庭名称
	 */
	public String name;

	/**
	 * 区域Id
	 */
	public String locationId;

	public AddHomeInfoRequest(String name) {
		this.name = name;
		API_PATH = HOME_MANAGER_CREATE;
		API_VERSION = HOME_MANAGER_CREATE_VERSION;
	}

	public AddHomeInfoRequest(String name, String locationId) {
		this.name = name;
		this.locationId = locationId;
		API_PATH = HOME_MANAGER_CREATE;
		API_VERSION = HOME_MANAGER_CREATE_VERSION;
	}

	/**
	 * Used by HomeModule.addHomeInfo, which fills in the name and, only when present, the location
	 * id through the setters.
	 */
	public AddHomeInfoRequest(){
		API_PATH = HOME_MANAGER_CREATE;
		API_VERSION = HOME_MANAGER_CREATE_VERSION;
	}

	public String getLocationId() {
		return locationId;
	}

	public String getName() {
		return name;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
