package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.utils.DevicePropertiesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** A property set through DevicePropertiesUtils comes back as a property push and in the next read. */
@RunWith(RobolectricTestRunner.class)
public class DevicePropertyPushTest {
    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    @Test
    public void propertySetIsPushedAndReadBack() {
        PanelDevice device = new PanelDevice("iot-plug-1");
        AtomicReference<Object> init = new AtomicReference<>();
        device.init(null, (ok, data) -> init.set(ok));
        assertEquals(Boolean.TRUE, await(init));

        AtomicReference<String> pushed = new AtomicReference<>();
        device.subAllEvents((iotId, topic, data) -> {
            if ("/app/down/thing/properties".equals(topic)) {
                pushed.set(String.valueOf(data));
            }
        }, null);

        AtomicReference<Object> set = new AtomicReference<>();
        DevicePropertiesUtils.setProperties(device, "{\"iotId\":\"iot-plug-1\",\"items\":{\"powerstate\":1}}",
                (ok, data) -> set.set(ok), null);
        assertEquals(Boolean.TRUE, await(set));
        JSONObject push = JSON.parseObject(await(pushed));
        assertEquals("iot-plug-1", push.getString("iotId"));
        assertEquals(1, push.getJSONObject("items").getJSONObject("powerstate").getIntValue("value"));

        AtomicReference<Object> read = new AtomicReference<>();
        device.getProperties((ok, data) -> read.set(data));
        JSONObject props = JSON.parseObject(String.valueOf(await(read)));
        assertEquals(200, props.getIntValue("code"));
        assertEquals(1, props.getJSONObject("data").getJSONObject("powerstate").getIntValue("value"));
    }
}
