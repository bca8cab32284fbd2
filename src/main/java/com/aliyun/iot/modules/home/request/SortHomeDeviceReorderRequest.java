/*
 * Request that moves one device to a new position in a home's device order: it names the home, the
 * device by iotId and the target position, and its only constructor sets the reorder path and
 * version.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 首页设备排序
 */
public class SortHomeDeviceReorderRequest extends HomeBaseRequest {
	public static final String LIVING_HOME_DEVICE_REORDER = "/living/home/device/reorder";
    public static final String LIVING_HOME_DEVICE_REORDER_VERSION = "1.0.0";
	/**
	 * 家庭 id
	 */
	public String homeId;

	/**
	 * iot 设备主键
	 */
	public String iotId;

	/**
	 * 目标位置
	 */
	public int targetOrder;

	/**
	 * All three values are required at construction, and targetOrder is stored as given with no
	 * range check.
	 */
	public SortHomeDeviceReorderRequest(String homeId, String iotId, int targetOrder) {
		this.homeId = homeId;
		this.iotId = iotId;
		this.targetOrder = targetOrder;
		API_PATH = LIVING_HOME_DEVICE_REORDER;
		API_VERSION = LIVING_HOME_DEVICE_REORDER_VERSION;
	}

	public String getHomeId() {
		return homeId;
	}

	public String getIotId() {
		return iotId;
	}

	public int getTargetOrder() {
		return targetOrder;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public void setIotId(String iotId) {
		this.iotId = iotId;
	}

	public void setTargetOrder(int targetOrder) {
		this.targetOrder = targetOrder;
	}
}
