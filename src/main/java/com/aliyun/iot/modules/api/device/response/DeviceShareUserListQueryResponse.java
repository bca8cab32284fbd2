package com.aliyun.iot.modules.api.device.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

/**
 * The answer to the query of the accounts a device is bound to; the app reads none of its fields.
 */
public class DeviceShareUserListQueryResponse extends BaseApiResponse {
}
