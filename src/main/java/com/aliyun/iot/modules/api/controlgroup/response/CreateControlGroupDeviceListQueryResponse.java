/*
 * Reuses the user device query response shape unchanged, adding no members.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;

public class CreateControlGroupDeviceListQueryResponse extends UserDeviceQueryResponse {
}
