/*
 * Serializable event carrying an integer type code, taken from the constants below, with the
 * DeviceData it concerns.
 */
package com.aliyun.iot.ilop.page.device.home.event;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;

import java.io.Serializable;

public class DeviceCenterMessage implements Serializable {

    public static final int TYPE_STATUS_CHENGE = 1;
    public static final int TYPE_PROPERTY_CHENGE = 2;
    public static final int TYPE_ALL_DATA_CHENGE = 3;
    public static final int TYPE_REMOVE_DEVICE = 4;
    public static final int TYPE_LOCAL_STATUS_CHENGE = 5;
    public static final int TYPE_ISBLESCAN_CHENGE = 6;
    public static final int TYPE_COMBLE_TYPE_CHENGE = 7;
    public static final int TYPE_PROPERTY_REFRESH = 8;
    public static final int TYPE_GROUP_CHENGE = 9;
    /**
     * The codes run 1 to 9 and then jump to 16, so they are not contiguous.
     */
    public static final int TYPE_GROUP_CONTROL = 16;

    public int type;
    public DeviceData deviceData;

}
