/*
 * One entry of a batch unbind: which home, which device by iotId, and whether its sub devices go
 * with it. The setters return this, so an entry can be built in one chain.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 批量解绑设备
 */

public class UnBindBatchDeviceItem {
	/**
	 * 设备所在家庭 id
	 */
	public String homeId;

	/**
	 * 设备 iotId
	 */
	public String iotId;

	/**
	 * 是否解绑其子设备
	 */
	public boolean unbindSubDevice = true;

	public String getHomeId() {
		return homeId;
	}

	public String getIotId() {
		return iotId;
	}

	public boolean isUnbindSubDevice() {
		return unbindSubDevice;
	}

	public UnBindBatchDeviceItem setHomeId(String homeId) {
		this.homeId = homeId;
		return this;
	}

	public UnBindBatchDeviceItem setIotId(String iotId) {
		this.iotId = iotId;
		return this;
	}

	/**
	 * unbindSubDevice starts out true, so sub devices are included unless this is called with
	 * false.
	 */
	public UnBindBatchDeviceItem setUnbindSubDevice(boolean unbindSubDevice) {
		this.unbindSubDevice = unbindSubDevice;
		return this;
	}
}
