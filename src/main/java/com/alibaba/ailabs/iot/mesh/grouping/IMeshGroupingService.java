/*
 * Single entry point for group setup: product key, device id, a JSON map of devices to subscribe,
 * and a listener told the result for each device.
 */
package com.alibaba.ailabs.iot.mesh.grouping;

import com.alibaba.ailabs.iot.mesh.callback.ConfigActionListener;

/**
 * Puts mesh devices in groups: their models subscribe to group addresses.
 */
public interface IMeshGroupingService {
    void configModelSubscription(String productKey, String iotId, String iotIdMap, ConfigActionListener<Boolean> listener);
}
