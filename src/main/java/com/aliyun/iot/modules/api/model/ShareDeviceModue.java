package com.aliyun.iot.modules.api.model;

/**
 * A device that another user shares with this user.
 */
public class ShareDeviceModue extends BaseDeviceModel {
}
