/*
 * Drives a BLE-only light from scan to control against a cloud stub and a scripted peripheral.
 * setUp registers the product and binds the device in the cloud to obtain its iotId, then
 * registers a peripheral at the MAC and an advertisement for the scanner. Each set call goes
 * through PanelDeviceManager and waits briefly for its callback. The test first sees the set fail
 * before any scan, then succeed over BLE, then fail in turn on a cloud translation error, a silent
 * device, refused writes and a control frame refused after reconnecting; the flags on the
 * peripheral choose each failure.
 */
package com.aliyun.alink.linksdk.tmp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.cloudstub.Cloud;
import com.prilatia.smart.service.android.iot.PanelDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import aisble.AisPeripheral;
import aisble.BleManager;
import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanRecord;
import aisscanner.ScanResult;

/**
 * A BLE-only light (BLE, not mesh) takes the app's property sets over BLE: the cloud translates the
 * attributes into the device's bytes, the device found by a scan is connected and authenticated,
 * then gets them; errors come back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class BleOnlyConnectTest {
    /**
     * Matches the deviceName bound in setUp and the last six bytes of the advertisement.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:17";
    /**
     * Slot 0 holds the success flag and slot 1 the data; both are cleared before each set.
     */
    private final Object[] answer = new Object[2];
    private AisPeripheral peripheral;
    private boolean writesFail;
    private boolean refusesControl;
    private boolean silent;
    private String iotId;

    @Before
    public void setUp() throws Exception {
        // The product is added through reflection into the stub's private products list, with
        // powerstate as BOOL and brightness as INT.
        Cloud cloud = Cloud.reset();
        Field products = Cloud.class.getDeclaredField("products");
        products.setAccessible(true);
        ((JSONArray) products.get(cloud)).add(JSON.parseObject("{\"productKey\":\"pk-bleonly\",\"productName\":\"BLE Light\","
                + "\"netType\":\"NET_BT\",\"protocol\":\"ble\",\"properties\":[{\"identifier\":\"powerstate\",\"dataType\":\"BOOL\"},"
                + "{\"identifier\":\"brightness\",\"dataType\":\"INT\"}]}"));
        Map<String, Object> bind = new HashMap<>();
        bind.put("subDeviceBindInfoList", JSON.parseArray("[{\"productKey\":\"pk-bleonly\",\"deviceName\":\"AABBCCDDEE17\"}]"));
        // The bind answer supplies the iotId that every set below uses.
        iotId = ((JSONArray) JSON.toJSON(cloud.handle("/living/awss/bt/mesh/app/bind/devices", "1.0.0", bind).getData()))
                .getJSONObject(0).getString("iotId");
        BleManager.clearPeripherals();
        peripheral = new AisPeripheral(0x010000, "1.0.1") {
            @Override
            public int onWrite(UUID characteristic, byte[] value) {
                // && binds tighter than ||, so a write fails when writesFail is set, or when
                // refusesControl is set and the frame's byte at index 1 is 0x02.
                return writesFail || refusesControl && value[1] == 0x02 ? 133 : super.onWrite(characteristic, value);
            }

            @Override
            public byte[] respond(UUID characteristic, byte[] frame) {
                return silent ? null : super.respond(characteristic, frame);
            }
        };
        BleManager.registerPeripheral(MAC, peripheral);
        BluetoothLeScannerCompat.getScanner().clearAdvertisements();
        // The last six bytes are the MAC AA:BB:CC:DD:EE:17.
        byte[] adv = new byte[] {0x01, 0, 0x34, 0x12, 0, 0, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, 0x17};
        BluetoothLeScannerCompat.getScanner().addAdvertisement(new ScanResult(null,
                new ScanRecord().putManufacturerSpecificData(AISManufacturerADData.COMPANY_ID, adv), -50));
    }

    private void set(String items, boolean cloudOnly) throws Exception {
        answer[0] = null;
        answer[1] = null;
        PanelDeviceManager.getInstance().setProperty(iotId, "{\"iotId\":\"" + iotId + "\",\"items\":" + items + "}", cloudOnly,
                (success, data) -> {
                    answer[0] = success;
                    answer[1] = data;
                });
        // Polls up to ten times, idling the main looper and sleeping 10 ms, so an answer has about
        // 100 ms to arrive; answer[0] stays null otherwise.
        for (int i = 0; i < 10 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int code(Object error) {
        // Failures carry an AError as their data.
        return ((AError) error).getCode();
    }

    @Test
    public void propertiesOfABleOnlyDeviceGoOverBleOnceAScanFoundIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // not scanned yet: nothing to connect to
        set("{\"brightness\":60}", false);
        assertEquals(false, answer[0]);
        // 10001 is the code for a device that no scan has found yet.
        assertEquals(10001, code(answer[1]));

        final GenieBLEDevice[][] found = new GenieBLEDevice[1][];
        // The assertion right after the call shows that the result has already arrived when it
        // returns.
        GenieBLEDeviceManager.getInstance().getRemoteGenieBLEDeviceWithScan(context, new String[] {MAC}, 5000,
                new IActionListener<GenieBLEDevice[]>() {
                    @Override
                    public void onSuccess(GenieBLEDevice[] result) {
                        found[0] = result;
                    }

                    @Override
                    public void onFailure(int errorCode, String desc) {
                    }
                });
        assertEquals(1, found[0].length);

        // connected and authenticated first, then the translated bytes: index 1, value 60
        set("{\"brightness\":60}", false);
        assertEquals(true, answer[0]);
        assertEquals(200, JSON.parseObject((String) answer[1]).getIntValue("code"));
        // Brightness has index 1 and value 60; powerstate below has index 0 and value 1.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 60}, peripheral.lastControl);
        assertEquals(true, TgBleOnlyHelper.isBleDeviceConnected(MAC));

        // on the open link straight away
        set("{\"powerstate\":true}", false);
        assertEquals(true, answer[0]);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1}, peripheral.lastControl);

        // what the cloud can't translate fails with the cloud's code, nothing reaches the device
        set("{\"color\":\"red\"}", false);
        assertEquals(false, answer[0]);
        assertEquals(460, code(answer[1]));
        // The last control frame is still the powerstate one, so nothing was written.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1}, peripheral.lastControl);

        // a cloud-only product's set goes to the cloud
        set("{\"brightness\":30}", true);
        assertEquals(true, answer[0]);
        // cloudOnly sends the set to the cloud, and the stored value is read back from it.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1}, peripheral.lastControl);
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        JSONObject props = (JSONObject) JSON.toJSON(Cloud.get().handle("/thing/properties/get", "1.0.0", p).getData());
        assertEquals(30, props.getJSONObject("brightness").getIntValue("value"));

        // a device that stops answering on the open link fails the set once the command times out
        silent = true;
        set("{\"powerstate\":false}", false);
        // Moves the looper clock 11 seconds ahead so that the command timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals(false, answer[0]);
        silent = false;

        // a write the device refuses on the open link fails the set (the toggle's spinner waits for an answer)
        writesFail = true;
        set("{\"powerstate\":false}", false);
        assertEquals(false, answer[0]);

        // a control the device refuses right after a fresh connect fails the set too
        writesFail = false;
        // Only frames with 0x02 at index 1 fail, so the reconnect and authentication go through
        // and the set fails while the link stays up.
        TgBleOnlyHelper.disconnect(MAC, null);
        refusesControl = true;
        set("{\"powerstate\":false}", false);
        assertEquals(false, answer[0]);
        assertEquals(true, TgBleOnlyHelper.isBleDeviceConnected(MAC));
    }
}
