/*
 * Checks what the IoTDeviceManager from BlePlugin sends to the cloud. A broadcast status report
 * and an OTA progress report are read back from the device record through /thing/info/get.
 * Progress for an unknown iotId fails, and a call the ILOP data source lacks fails at once.
 * freshCloud resets the cloud and sets the environment flags. It then clears the plugin's cached
 * manager, so that getDeviceManager builds a new one for those flags.
 */
package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.alibaba.ailabs.iot.bluetoothlesdk.plugin.BlePlugin;
import com.alibaba.ailabs.iot.iotmtopdatasource.IoTDeviceManager;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import datasource.NetworkCallback;

/** What the BLE plugin reports to the cloud (its device manager in the app's environment) and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceReportTest {

    @Before
    public void freshCloud() throws Exception {
        Cloud.reset();
        // what IoTSmartInitJob sets at the app's start: the app runs on the IoT cloud's API gateway
        com.alibaba.ailabs.iot.mesh.env.AppEnv.IS_GENIE_ENV = false;
        com.alibaba.ailabs.iot.mesh.env.AppEnv.IS_ILOP_ENV = true;
        // the plugin keeps the device manager it made first: a fresh one for this environment
        java.lang.reflect.Field manager = BlePlugin.class.getDeclaredField("sDeviceManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /**
     * Success stores the result, or "null" for a null result, and failure stores "fail:" plus the
     * code, so the tests compare plain strings.
     */
    private static <T> NetworkCallback<T> into(AtomicReference<Object> answer) {
        return new NetworkCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result == null ? "null" : result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                answer.set("fail:" + errorCode);
            }
        };
    }

    /**
     * Asks the cloud directly rather than going through the app, and round-trips the answer
     * through fastjson to get a JSONObject.
     */
    private static JSONObject device(String iotId) {
        return JSON.parseObject(JSON.toJSONString(
                Cloud.get().handle("/thing/info/get", "1.0.0", Collections.singletonMap("iotId", iotId)).getData()));
    }

    @Test
    public void broadcastStatusAndOtaProgressAreKeptOnTheDevice() {
        IoTDeviceManager manager = BlePlugin.getDeviceManager();
        AtomicReference<Object> reported = new AtomicReference<>();
        // The device name a0b1c2000001 and the MAC A0:B1:C2:00:00:01 are expected to land on
        // iot-light-1, whose bleStatus then reads 0A01.
        manager.reportDevicesStatus("a1MeshLight", "a0b1c2000001",
                Collections.singletonList(new DeviceStatus("A0:B1:C2:00:00:01", "0A01", 1765500000000L)), into(reported));
        // The status report succeeds with an empty-string result.
        assertEquals("", await(reported));
        assertEquals("0A01", device("iot-light-1").getString("bleStatus"));

        JSONObject params = new JSONObject();
        params.put("iotId", "iot-light-2");
        params.put("firmwareVersion", "1.0.2");
        params.put("step", "50");
        AtomicReference<Object> progress = new AtomicReference<>();
        manager.reportFeiyanOtaProgressNew(params, into(progress));
        await(progress);
        // The step is stored under the device's otaProgress object.
        assertEquals("50", device("iot-light-2").getJSONObject("otaProgress").getString("step"));

        params.put("iotId", "iot-gone");
        AtomicReference<Object> unknown = new AtomicReference<>();
        manager.reportFeiyanOtaProgressNew(params, into(unknown));
        // A device the cloud does not know makes the report fail.
        assertEquals(true, String.valueOf(await(unknown)).startsWith("fail:"));

        // what the ILOP environment's data source does not support is refused at once
        AtomicReference<Object> unsupported = new AtomicReference<>();
        manager.getInfoByAuthInfo("auth", "pk", "dn", "secret", into(unsupported));
        // No await here: the refusal arrives synchronously, with code -1.
        assertEquals("fail:-1", unsupported.get());
    }
}
