/*
 * Response pairing a device's ability list with its TSL description, both held in private fields
 * behind getters and setters; toString prints both.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class ThingAbilityWithTslResponse extends BaseApiResponse {

	/**
	 * fastjson binds the simplifyAbilityDTOs key to this list instead of the field name.
	 */
	@JSONField(name = "simplifyAbilityDTOs")
	private List<ThingAbilityResponse> thingAbilities;

	/**
	 * Read from the abilityDsl key of the payload.
	 */
	@JSONField(name = "abilityDsl")
	private DeviceTslResponse deviceTslResponse;

	public List<ThingAbilityResponse> getThingAbilities() {
		return thingAbilities;
	}

	public void setThingAbilities(List<ThingAbilityResponse> thingAbilities) {
		this.thingAbilities = thingAbilities;
	}

	public DeviceTslResponse getDeviceTslResponse() {
		return deviceTslResponse;
	}

	public void setDeviceTslResponse(DeviceTslResponse deviceTslResponse) {
		this.deviceTslResponse = deviceTslResponse;
	}

	@Override
	public String toString() {
		return "ThingAbilityWithTsl{" +
				"thingAbilities=" + thingAbilities +
				", deviceTSL=" + deviceTslResponse +
				'}';
	}
}
