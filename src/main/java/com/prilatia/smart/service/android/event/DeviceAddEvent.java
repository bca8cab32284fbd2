/*
 * Plain data holder naming a device added to a space and its room.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;

@Keep
public class DeviceAddEvent {

    /**
     * 新增到空间的设备的iotId
     */
    public String iotId;

    /**
     * 房间id
     */
    public String roomId;

    public String categoryKey;
}
