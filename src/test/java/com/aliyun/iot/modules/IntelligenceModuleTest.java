package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Parcel;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.modules.api.intelligence.IntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Scenes and automations through IntelligenceModule against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntelligenceModuleTest {
    private final IntelligenceModule module = new IntelligenceModule();

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    private static <T> ApiCallBack<T> into(AtomicReference<Object> answer) {
        return new ApiCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data == null ? "null" : data);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.set(code);
            }
        };
    }

    private String create(String name, String catalogId) {
        IntelligenceInfo info = new IntelligenceInfo();
        info.name = name;
        info.catalogId = catalogId;
        info.enable = true;
        AtomicReference<Object> id = new AtomicReference<>();
        module.createIntelligence(info, "home-1", into(id));
        return (String) await(id);
    }

    @Test
    public void createdScenesAndAutomationsAreListedApartAndSwitchShows() {
        String sceneId = create("Good night", "0");
        create("Sunset lights", "1");

        AtomicReference<IntelligenceList> scenes = new AtomicReference<>();
        module.getSceneList("home-1", 1, 20, new ApiCallBack<IntelligenceList>() {
            @Override
            public void onSuccess(IntelligenceList data) {
                scenes.set(data);
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        IntelligenceList list = await(scenes);
        assertEquals(1, list.scenes.size());
        assertEquals("Good night", list.scenes.get(0).name);
        assertEquals(sceneId, list.scenes.get(0).sceneId);

        AtomicReference<IntelligenceList> automations = new AtomicReference<>();
        module.getAutomationList("home-1", 1, 20, new ApiCallBack<IntelligenceList>() {
            @Override
            public void onSuccess(IntelligenceList data) {
                automations.set(data);
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        assertEquals("Sunset lights", await(automations).scenes.get(0).name);

        AtomicReference<Object> switched = new AtomicReference<>();
        module.setSceneSwitch(sceneId, false, into(switched));
        await(switched);
        AtomicReference<IntelligenceInfo> info = new AtomicReference<>();
        module.getSceneInfo(sceneId, new ApiCallBack<IntelligenceInfo>() {
            @Override
            public void onSuccess(IntelligenceInfo data) {
                info.set(data);
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        assertFalse(await(info).enable);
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
