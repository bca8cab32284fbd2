/*
 * Request for one page of the elements in a home: it carries the home id, page number and size, an
 * element type and a JSON array of extra property identifiers. Both constructors set the element
 * query path and version, and HomeModule uses the full constructor with the type "DEVICE".
 */
package com.aliyun.iot.modules.home.request;

import com.alibaba.fastjson.JSONArray;

/**
 * 分页获取家庭下的元素列表
 */
public class GetHomeDeviceListResquest extends HomeBaseRequest {
	public static final String HOME_DEVICE_QUERY = "/living/home/element/query";
    public static final String HOME_DEVICE_QUERY_VERSION = "1.0.9";
	/**
	 * 家庭 id
	 */
	public String homeId;

	/**
	 * 请求第几页
	 */
	public int pageNo;

	/**
	 * 每页数量
	 */
	public int pageSize;

	/**
	 * 元素类型
	 */
	public String elementType;

	/**
	 * 扩展属性
	 */
	public JSONArray propertyIdentifiers;

	public GetHomeDeviceListResquest(){
		API_PATH = HOME_DEVICE_QUERY;
		API_VERSION = HOME_DEVICE_QUERY_VERSION;
	}

	/**
	 * The values are stored as given: nothing checks that pageNo starts at 1 or that pageSize is
	 * positive, and propertyIdentifiers may be null.
	 */
	public GetHomeDeviceListResquest( String homeId, int pageNo, int pageSize, String elementType, JSONArray propertyIdentifiers) {
		this.homeId = homeId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.elementType = elementType;
		this.propertyIdentifiers = propertyIdentifiers;
		API_PATH = HOME_DEVICE_QUERY;
		API_VERSION = HOME_DEVICE_QUERY_VERSION;
	}

	public String getElementType() {
		return elementType;
	}

	public String getHomeId() {
		return homeId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public JSONArray getPropertyIdentifiers() {
		return propertyIdentifiers;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPropertyIdentifiers(JSONArray propertyIdentifiers) {
		this.propertyIdentifiers = propertyIdentifiers;
	}
}
