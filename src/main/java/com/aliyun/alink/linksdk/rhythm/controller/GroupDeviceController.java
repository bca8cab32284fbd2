/*
 * Builds a "Rhythm" service call from a frequency event's color and mode fields, serializes it
 * with GsonUtils, and sends it through one of three DeviceModelBusiness group calls, chosen by the
 * strategy string. The event's channelStrategy is passed alongside the payload, not inside it.
 */
package com.aliyun.alink.linksdk.rhythm.controller;

import com.aliyun.alink.linksdk.rhythm.bean.InvokeServiceData;
import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;
import com.aliyun.alink.linksdk.rhythm.listener.IDeviceGroupController;
import com.aliyun.alink.linksdk.rhythm.model.DeviceModelBusiness;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupDeviceController implements IDeviceGroupController {

    @Override
    public void invokeRhythmService(FrequencyEvent event, String strategy) {
        InvokeServiceData invokeData = new InvokeServiceData();
        invokeData.identifier = "Rhythm";
        invokeData.iotId = event.iotId;
        invokeData.args = new HashMap<>();
        invokeData.args.put("Hue", new ValueWrapper.IntValueWrapper(event.Hue));
        invokeData.args.put("Saturation", new ValueWrapper.IntValueWrapper(event.Saturation));
        invokeData.args.put("Value", new ValueWrapper.IntValueWrapper(event.Value));
        invokeData.args.put("LightDuration", new ValueWrapper.IntValueWrapper(event.LightDuration));
        invokeData.args.put("Mode", new ValueWrapper.IntValueWrapper(event.Mode));

        // ModeParam is sent as a nested struct holding only ModeDuration. The key is left out
        // entirely when the event has no ModeParam.
        if (event.ModeParam != null) {
            Map<String, ValueWrapper> modeMap = new HashMap<>();
            modeMap.put("ModeDuration", new ValueWrapper.IntValueWrapper(event.ModeParam.ModeDuration));
            invokeData.args.put("ModeParam", new ValueWrapper.StructValueWrapper(modeMap));
        }

        // strategy must not be null, because equals is called on it. Any value other than
        // "sequence" or "random", for example "all", falls through to the plain group call.
        if (strategy.equals("sequence")) {
            DeviceModelBusiness.getInstance().invokeGroupSequenceService(event.channelStrategy, GsonUtils.toJson(invokeData));
        } else if (strategy.equals("random")) {
            DeviceModelBusiness.getInstance().invokeGroupRandomService(event.channelStrategy, GsonUtils.toJson(invokeData));
        } else {
            DeviceModelBusiness.getInstance().invokeGroupService(event.channelStrategy, GsonUtils.toJson(invokeData));
        }
    }
}
