package com.alibaba.ailabs.iot.iotmtopdatasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import datasource.NetworkCallback;

/** The device data sources send their requests to the cloud and pass its answers on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataSourceTest {

    private static <T> NetworkCallback<T> into(final AtomicReference<String> result) {
        return new NetworkCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set("success:" + data);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                result.set("failure:" + errorCode + ":" + errorMessage);
            }
        };
    }

    private static String await(AtomicReference<String> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void feiyanDataSourceAnswersUnsupportedCallsAtOnce() throws Exception {
        FeiyanDeviceManager manager = new FeiyanDeviceManager();
        AtomicReference<String> result = new AtomicReference<>();
        manager.getInfoByAuthInfo("auth", "pk", "dn", "secret", into(result));
        assertEquals("failure:-1:method not support in Feiyan env", result.get());

        AtomicReference<String> report = new AtomicReference<>();
        manager.reportDevicesStatus("pk", "dn", Collections.singletonList(new DeviceStatus("AA", "01", 2L)), into(report));
        String answer = await(report);
        assertTrue(String.valueOf(answer), answer != null && answer.startsWith("success:"));

        AtomicReference<String> ota = new AtomicReference<>();
        JSONObject params = new JSONObject();
        params.put("iotId", "iot-1");
        params.put("step", "50");
        manager.reportFeiyanOtaProgressNew(params, into(ota));
        assertNotNull(await(ota));
    }
}
