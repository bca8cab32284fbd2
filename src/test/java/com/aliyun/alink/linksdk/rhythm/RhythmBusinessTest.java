package com.aliyun.alink.linksdk.rhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.rhythm.bean.BoneStartData;
import com.aliyun.alink.linksdk.rhythm.events.RecordResult;
import com.aliyun.alink.linksdk.rhythm.listener.IRhythmCallback;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.visualizer.Visualizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Music rhythm: microphone samples go through the visualizer, and a beat is sent to the light as its
 * "Rhythm" service with the colour computed from the samples.
 */
@RunWith(RobolectricTestRunner.class)
public class RhythmBusinessTest {
    private Application app;

    @Before
    public void setUp() {
        Cloud.reset();
        app = RuntimeEnvironment.getApplication();
        RhythmSDK.init(app);
    }

    private static short[] tone(int n, double amplitude, double cyclesPerSample) {
        short[] pcm = new short[n];
        for (int i = 0; i < n; i++) {
            pcm[i] = (short) (amplitude * 32767 * Math.sin(2 * Math.PI * cyclesPerSample * i));
        }
        return pcm;
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static JSONObject lastService(String iotId) {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        Object data = Cloud.get().handle("/thing/info/get", "1.0.0", p).getData();
        return JSON.parseObject(JSON.toJSONString(data)).getJSONObject("lastService");
    }

    @Test
    public void beatFromSamplesIsSentToTheLight() {
        AtomicReference<String> failure = new AtomicReference<>();
        BoneStartData data = new BoneStartData();
        data.setIotId("iot-light-1");
        data.setFrequencyNumber(32);
        data.setFrequencyNotifyInterval(100);
        data.setChannelStrategy(3);
        RhythmBusiness.getInstance(app).start(data, new IRhythmCallback() {
            @Override
            public void onSuccess(org.json.JSONObject jsonObject) {
            }

            @Override
            public void onFailure(String error) {
                failure.set(error);
            }
        });
        idle();
        assertEquals(null, failure.get());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(RhythmService.class.getName(), started.getComponent().getClassName());

        // quiet frames, then a loud one: a beat
        Visualizer.Result result = new Visualizer.Result();
        for (int i = 0; i < 5; i++) {
            RhythmSDK.mVisualizer.visualize(tone(256, 0.01, 0.05), result);
            assertFalse(result.rhythmicTap);
        }
        RhythmSDK.mVisualizer.visualize(tone(256, 0.8, 0.05), result);
        assertTrue(result.rhythmicTap);
        assertTrue(result.hsv[2] > 0);
        RhythmSDK.eventBus.post(new RecordResult(result));
        idle();

        JSONObject service = lastService("iot-light-1");
        assertNotNull(service);
        assertEquals("Rhythm", service.getString("identifier"));
        JSONObject args = service.getJSONObject("args");
        assertEquals((int) result.hsv[0], args.getJSONObject("Hue").getIntValue("value"));
        assertEquals((int) result.hsv[2], args.getJSONObject("Value").getIntValue("value"));
    }
}
