/*
 * Immutable pair of a product's pairing device info and its guide, set once in the constructor
 * with no setters; toString joins both for logging.
 */
package com.prilatia.smart.service.android.ui.vo;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.prilatia.smart.service.android.iot.dto.GuideInfo;

/**
 * A product's device information for pairing together with its pairing guide.
 */
public class DeviceGuide {

    private DeviceInfo deviceInfo;

    private GuideInfo guideInfo;

    public DeviceGuide(DeviceInfo deviceInfo, GuideInfo guideInfo) {
        this.deviceInfo = deviceInfo;
        this.guideInfo = guideInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public GuideInfo getGuideInfo() {
        return guideInfo;
    }

    @Override
    public String toString() {
        return "DeviceGuide{deviceInfo=" + deviceInfo + ", guideInfo=" + guideInfo + '}';
    }
}
