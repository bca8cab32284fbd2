/*
 * Wraps the bind result of a newly added virtual device.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;

import com.prilatia.smart.service.android.iot.dto.VirtualBindRes;

@Keep
public class VirtualDeviceAddEvent {

    /**
     * 新增虚拟设备的绑定结果
     */
    public VirtualBindRes bindRes;

}
