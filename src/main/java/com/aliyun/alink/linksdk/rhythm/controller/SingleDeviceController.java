/*
 * Builds the same payload as the group controller: identifier "Rhythm", the event's iotId, the
 * five color and mode integers, and an optional ModeParam struct. It always sends it through the
 * single-device invokeService, with no strategy to choose.
 */
package com.aliyun.alink.linksdk.rhythm.controller;

import com.aliyun.alink.linksdk.rhythm.bean.InvokeServiceData;
import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;
import com.aliyun.alink.linksdk.rhythm.listener.IDeviceController;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class SingleDeviceController implements IDeviceController {

    @Override
    public void invokeRhythmService(FrequencyEvent event) {
        InvokeServiceData invokeData = new InvokeServiceData();
        invokeData.identifier = "Rhythm";
        invokeData.iotId = event.iotId;
        // Each integer goes in wrapped as an IntValueWrapper, keyed by the property name the
        // Rhythm service receives.
        invokeData.args = new HashMap<>();
        invokeData.args.put("Hue", new ValueWrapper.IntValueWrapper(event.Hue));
        invokeData.args.put("Saturation", new ValueWrapper.IntValueWrapper(event.Saturation));
        invokeData.args.put("Value", new ValueWrapper.IntValueWrapper(event.Value));
        invokeData.args.put("LightDuration", new ValueWrapper.IntValueWrapper(event.LightDuration));
        invokeData.args.put("Mode", new ValueWrapper.IntValueWrapper(event.Mode));

        if (event.ModeParam != null) {
            Map<String, ValueWrapper> modeMap = new HashMap<>();
            modeMap.put("ModeDuration", new ValueWrapper.IntValueWrapper(event.ModeParam.ModeDuration));
            invokeData.args.put("ModeParam", new ValueWrapper.StructValueWrapper(modeMap));
        }

        // The JSON is produced only here, after args is complete. Anything put into args after
        // this call would not be sent.
        DeviceModelBusiness.getInstance().invokeService(event.channelStrategy, GsonUtils.toJson(invokeData));
    }
}
