/*
 * Exercises the connection that the BLE plugin's bridge hands out for a device; the plugin itself
 * is set up by application start, not by the test. connect looks up the plugin and its bridge by
 * Utils.LPBS_BLE_PLUGINID and checks the connect type. The test then feeds the same IPalConnect
 * null and incomplete connect params, a request to an unauthenticated device, a subscription, and
 * a connect to a device advertised by the fake scanner. Every callback code goes into one list and
 * every response into another, so the asserts read them in call order.
 */
package com.aliyun.alink.linksdk.lpbs.lpbsble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalConnectParams;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalReqMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalRspMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalSubMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.IPlugin;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.PluginMgr;
import com.aliyun.alink.linksdk.lpbs.lpbstgmesh.data.TgMeshReqExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanRecord;
import aisscanner.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The LPBS BLE plugin, created by the app's start: its bridge hands out one BLE connection,
 * which refuses bad connect parameters (503), sends nothing to a device that has not
 * authenticated, and echoes a subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePluginTest {

    private IPalConnect connect(PalDeviceInfo device) {
        // The app's start (the IoT SDK's init) created and started the plugin.
        IPlugin plugin = PluginMgr.getInstance().getPlugin(Utils.LPBS_BLE_PLUGINID);
        // The plugin's toString is the failure message, so a wrong or missing registration shows
        // what was actually found.
        assertTrue(String.valueOf(plugin), plugin instanceof Plugin);
        IPalBridge bridge = PluginMgr.getInstance().getPalBridge(Utils.LPBS_BLE_PLUGINID);
        IPalConnect connect = bridge.getPalConnect(device);
        assertNotNull(connect);
        assertEquals(6, connect.getConnectType(device));
        return connect;
    }

    @Test
    public void connectionRulesOfTheBlePlugin() throws Exception {
        PalDeviceInfo device = new PalDeviceInfo();
        device.productModel = "a1MeshLight";
        device.mac = "A0:B1:C2:00:00:03";
        IPalConnect connect = connect(device);
        assertFalse(connect.isDeviceConnected(device));

        List<Integer> codes = new ArrayList<>();
        // Both rejected connects call back before the list is checked and without idling the
        // looper, so the 503 answers arrive synchronously.
        connect.startConnect(null, (code, data, info) -> codes.add(code));
        PalConnectParams noDeviceId = new PalConnectParams();
        noDeviceId.deviceInfo = new PalDeviceInfo();
        noDeviceId.extraConnectParams = new Object();
        // Params with a device info but no deviceId are refused the same way as null params.
        connect.startConnect(noDeviceId, (code, data, info) -> codes.add(code));
        assertEquals(List.of(503, 503), codes);

        List<PalRspMessage> answers = new ArrayList<>();
        PalReqMessage request = new PalReqMessage();
        request.payload = "{\"params\":{\"powerstate\":1}}".getBytes("UTF-8");
        request.palOptions = new Object();
        TgMeshReqExtraData extra = new TgMeshReqExtraData();
        extra.iotId = "iot-light-1";
        extra.method = "thing.service.property.set";
        request.extraReqData = extra;
        // asyncSendRequest returns false and still calls back, at answers index 0, with code 1 and
        // the refusal text as the payload bytes.
        assertFalse(connect.asyncSendRequest(request, answers::add));
        assertEquals(1, answers.get(0).code);
        assertEquals("device did not auth success .", new String(answers.get(0).payload, "UTF-8"));

        PalSubMessage sub = new PalSubMessage();
        sub.payload = "topic".getBytes("UTF-8");
        // subscribe answers at once, at answers index 1, with code 0 and the same payload bytes it
        // was given.
        connect.subscribe(sub, answers::add, null);
        assertEquals(0, answers.get(1).code);
        assertEquals("topic", new String(answers.get(1).payload, "UTF-8"));

        // a light found in range whose link does not open fails its connect (507) and gets no command
        BluetoothLeScannerCompat.getScanner().addAdvertisement(new ScanResult(null, new ScanRecord().putManufacturerSpecificData(
                AISManufacturerADData.COMPANY_ID, new byte[] {0x01, 0, 0x34, 0x12, 0, 0, (byte) 0xA0, (byte) 0xB1, (byte) 0xC2, 0, 0, 0x21}), -50));
        PalConnectParams inRange = new PalConnectParams();
        inRange.deviceInfo = new PalDeviceInfo();
        inRange.deviceInfo.deviceId = "a0b1c2000021";
        inRange.extraConnectParams = new Object();
        connect.startConnect(inRange, (code, data, info) -> codes.add(code));
        // The connect to the advertised device reports through the main looper, so it is idled
        // before codes is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner is shared, so the advertisement is removed before other tests can find it.
        BluetoothLeScannerCompat.getScanner().clearAdvertisements();
        // codes accumulates across the test, so the failed connect's 507 comes third after the two
        // earlier 503s.
        assertEquals(List.of(503, 503, 507), codes);
        // After the failed connect the device is still unauthenticated, so the same request is
        // refused again, at answers index 2.
        assertFalse(connect.asyncSendRequest(request, answers::add));
        assertEquals("device did not auth success .", new String(answers.get(2).payload, "UTF-8"));
    }
}
