/*
 * Request that looks up locations matching a text query; HomeModule.queryLocationInfo sends it and
 * turns the reply into a typed list.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 查询地理信息
 */
public class QueryLocationInfoRequest extends HomeBaseRequest {


	public static final String LOCATION_INFO = "/living/scene/weather/location/query";
	public static final String LOCATION_INFO_VERSION = "1.0.0";

	/**
	 * 地理信息查询条件
	 */
	private String queryPattern;

	/**
	 * queryPattern is private, unlike the public fields of the other requests, so it is read and
	 * written only through this getter and setter.
	 */
	public String getQueryPattern() {
		return queryPattern;
	}

	public void setQueryPattern(String queryPattern) {
		this.queryPattern = queryPattern;
	}

	public QueryLocationInfoRequest(String queryPattern) {
		this.queryPattern = queryPattern;
		API_PATH = LOCATION_INFO;
		API_VERSION = LOCATION_INFO_VERSION;
	}
}
