package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.modules.api.intelligence.IntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** A device's abilities and thing model through IntelligenceModule, as the scene pages hand them on. */
@RunWith(RobolectricTestRunner.class)
public class IntelligenceModuleTest {
    private final IntelligenceModule module = new IntelligenceModule();

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    @Test
    public void deviceAbilitiesAndThingModelReachThePropertyPagesThroughABundle() {
        AtomicReference<ThingAbilityWithTslResponse> answer = new AtomicReference<>();
        module.fetchDeviceCapabilityListAndTSL("iot-light-1", 2, "", new ApiCallBack<ThingAbilityWithTslResponse>() {
            @Override
            public void onSuccess(ThingAbilityWithTslResponse data) {
                answer.set(data);
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        ThingAbilityWithTslResponse response = await(answer);
        assertEquals("powerstate", response.getThingAbilities().get(0).getIdentifier());
        assertEquals(1, response.getThingAbilities().get(0).getType());
        DeviceTslResponse.Property power = response.getDeviceTslResponse().getProperties().get(0);

        // the choose-device page hands the property to the value page in its arguments
        Bundle bundle = new Bundle();
        bundle.putParcelable("device_property", power);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        DeviceTslResponse.Property back = read.getParcelable("device_property");
        assertEquals("powerstate", back.getIdentifier());
        assertEquals("bool", back.getDataType().getType());
        assertEquals("On", back.getDataType().getSpecs().get("1"));

        DeviceTslResponse.Property brightness = response.getDeviceTslResponse().getProperties().get(1);
        assertEquals("100", brightness.getDataType().getSpecs().get("max"));
    }
}
