/*
 * Lets the message helper look up a panel device by its iotId.
 */
package com.aliyun.iot.meshscene.bone;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;

public interface DeviceDataCenterProxy {
    PanelDevice getPanleDevice(String iotId);
}
