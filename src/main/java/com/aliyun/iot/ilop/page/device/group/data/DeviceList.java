/*
 * Serializable pairing of a total count with a list of simple device entries.
 */
package com.aliyun.iot.ilop.page.device.group.data;

import java.io.Serializable;
import java.util.List;

public class DeviceList implements Serializable {

    public int total;
    public List<GroupDeviceItem.SimpleDeviceData> data;

}
