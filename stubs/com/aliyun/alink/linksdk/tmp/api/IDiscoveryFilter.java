// Stand-in for the linksdk thing model's discovery filter.
package com.aliyun.alink.linksdk.tmp.api;

public interface IDiscoveryFilter {
    boolean doFilter(DeviceBasicData device);
}
