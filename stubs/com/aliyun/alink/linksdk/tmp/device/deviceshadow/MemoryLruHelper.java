// Stands in for the linksdk thing model's MemoryLruHelper: an in-memory LRU store of recent device
// values (the project only creates one).
package com.aliyun.alink.linksdk.tmp.device.deviceshadow;

public class MemoryLruHelper {
}
