// Stand-in for the linksdk thing model's in-memory LRU cache of device shadow data; the project
// only creates one (DevicePanleEventCallBack keeps one per callback).
package com.aliyun.alink.linksdk.tmp.device.deviceshadow;

public class MemoryLruHelper {
}
