package com.aliyun.iot.modules.api.room.response;

/**
 * One page of the devices of a home that are in no room.
 */
public class GetNotRoomDeviceListResponse extends RoomDeviceListResponse {
}
