/*
 * Request that unbinds several devices in one call; the entries are held as a JSON array set
 * through a chaining setter, as HomeModule.unBindBatchDevice does.
 */
package com.aliyun.iot.modules.home.request;

import com.alibaba.fastjson.JSONArray;

/**
 * 首页解绑设备（批量）
 */
public class UnBindBatchDeviceRequest extends HomeBaseRequest {
	public static final String HOME_BATCH_DEVICE_UNBIND = "/uc/batch/accountanddev/unbind";
    public static final String HOME_BATCH_DEVICE_UNBIND_VERSION = "1.0.0";

	/**
	 * 解绑设备信息列表
	 */
	public JSONArray unbindAccountAndDevRequestList;

	/**
	 * The unbind list stays null until setUnbindAccountAndDevRequestList is called.
	 */
	public UnBindBatchDeviceRequest(){
		API_PATH = HOME_BATCH_DEVICE_UNBIND;
		API_VERSION = HOME_BATCH_DEVICE_UNBIND_VERSION;
	}

	public JSONArray getUnbindAccountAndDevRequestList() {
		return unbindAccountAndDevRequestList;
	}

	public UnBindBatchDeviceRequest setUnbindAccountAndDevRequestList(JSONArray unbindAccountAndDevRequestList) {
		this.unbindAccountAndDevRequestList = unbindAccountAndDevRequestList;
		return this;
	}
}
