package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;
import com.aliyun.iot.modules.controlgroup.ControlGroupModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Control groups through ControlGroupModule against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class ControlGroupModuleTest {
    private final ControlGroupModule module = new ControlGroupModule();

    @Before
    public void freshCloud() {
        Cloud.reset();
        DataManager.clear();
    }

    @Test
    public void createdGroupIsListedWithItsDevicesAndRenameShows() {
        AtomicReference<Object> created = new AtomicReference<>();
        module.createControlGroup("home-1", "Bedroom lights", "a1MeshLight",
                Arrays.asList("iot-light-2"), new ApiCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        created.set(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        created.set("fail " + code + " " + msg);
                    }
                });
        Object answer = await(created);
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        String groupId = ((JSONObject) answer).getString("controlGroupId");

        AtomicReference<Object> renamed = new AtomicReference<>();
        module.controlGroupRename("home-1", groupId, "Night lights", new ApiCallBack() {
            @Override
            public void onSuccess(Object data) {
                renamed.set("ok");
            }

            @Override
            public void onFail(int code, String msg) {
                renamed.set("fail " + code);
            }
        });
        assertEquals("ok", await(renamed));

        AtomicReference<HomeControlGroupQueryResponse> groups = new AtomicReference<>();
        module.homeControlGroupQuery("home-1", 1, 20, null, DataManager.STRATEGY_REMOTE_ONLY,
                new ApiCallBack<HomeControlGroupQueryResponse>() {
                    @Override
                    public void onSuccess(HomeControlGroupQueryResponse data) {
                        groups.set(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        throw new AssertionError(code + " " + msg);
                    }
                });
        HomeControlGroupQueryResponse list = await(groups);
        assertNotNull(list);
        assertEquals(2, list.getControlGroupModels().size());
        assertEquals("Night lights", list.getControlGroupModels().get(1).getName());

        AtomicReference<ControlGroupDeviceQueryResponse> devices = new AtomicReference<>();
        module.deviceInControlGroupQueryAll("home-1", groupId, null, DataManager.STRATEGY_REMOTE_ONLY,
                new ApiCallBack<ControlGroupDeviceQueryResponse>() {
                    @Override
                    public void onSuccess(ControlGroupDeviceQueryResponse data) {
                        devices.set(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        throw new AssertionError(code + " " + msg);
                    }
                });
        ControlGroupDeviceQueryResponse members = await(devices);
        assertEquals(1, members.getDeviceModels().size());
        assertEquals("iot-light-2", members.getDeviceModels().get(0).getIotId());
    }
}
