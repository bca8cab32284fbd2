package com.alibaba.ailabs.iot.bluetoothlesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import aisble.AisPeripheral;
import aisble.BleManager;
import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanRecord;
import aisscanner.ScanResult;
import datasource.implemention.data.DeviceVersionInfo;

/** BLE devices: broadcast records are reported once, a device out of range is not connected, and an OTA's results are mapped. */
@RunWith(RobolectricTestRunner.class)
public class GenieBLEDeviceTest {
    private final List<String> events = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BluetoothLeScannerCompat.getScanner().clearAdvertisements();
        BleManager.clearPeripherals();
    }

    private static void advertise(int pid, int mac, boolean broadcast) {
        byte[] data = new byte[] {0x01, (byte) (broadcast ? 1 : 0), (byte) pid, (byte) (pid >> 8), 0, 0,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) mac};
        BluetoothLeScannerCompat.getScanner().addAdvertisement(new ScanResult(null,
                new ScanRecord().putManufacturerSpecificData(AISManufacturerADData.COMPANY_ID, data), -50));
    }

    private <T> IActionListener<T> record(final String name) {
        return new IActionListener<T>() {
            @Override
            public void onSuccess(T result) {
                events.add(name + ":ok:" + (result instanceof GenieBLEDevice ? ((GenieBLEDevice) result).getAddress() : result));
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                events.add(name + ":fail:" + errorCode);
            }
        };
    }

    @Test
    public void broadcastDeviceRecordsAreReportedOnceEach() throws Exception {
        advertise(0x0456, 0x02, true);
        advertise(0x0456, 0x03, false);
        com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvDeviceManager advManager =
                new com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvDeviceManager();
        final com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvDevice[] found =
                new com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvDevice[1];
        advManager.getRemoteAnyoneDevice(context, 5000, new IActionListener<com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvDevice>() {
            @Override
            public void onSuccess(com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvDevice result) {
                found[0] = result;
            }

            @Override
            public void onFailure(int errorCode, String desc) {
            }
        });
        assertEquals("AA:BB:CC:DD:EE:02", found[0].getAddress());

        com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvReceiver receiver =
                new com.alibaba.ailabs.iot.bluetoothlesdk.adv.GenieBLEAdvReceiver(new ReportResultCallback() {
                    @Override
                    public void onSuccess(Boolean result) {
                        events.add("report:ok");
                    }

                    @Override
                    public void onFailure(int errorCode, String desc) {
                        events.add("report:fail:" + errorCode);
                    }
                });
        receiver.onRecordReceived(found[0], new byte[] {1, 2});
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, events.size());
        assertTrue(receiver.mToReportQueue.isEmpty());
        // the same record from the same device within the time window is not reported again
        receiver.onRecordReceived(found[0], new byte[] {1, 2});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.mToReportQueue.isEmpty());
        assertEquals(1, events.size());
    }

    @Test
    public void connectingToADeviceOutOfRangeFails() {
        GenieBLEDevice device = new GenieBLEDevice(null, "AA:BB:CC:DD:EE:09");
        device.connect(context, record("connect"));
        assertEquals("connect:fail:-4", events.get(0));
        assertEquals(LayerState.DISCONNECTED, device.getConnectionState());
    }

    @Test
    public void otaSendsTheFirmwareAndMapsResults() throws Exception {
        AisPeripheral peripheral = new AisPeripheral(0x010203, "1.2.4");
        BleManager.registerPeripheral("AA:BB:CC:DD:EE:06", peripheral);
        GenieBLEDevice device = new GenieBLEDevice(null, "AA:BB:CC:DD:EE:06");
        device.connect(context, this.<BluetoothDevice>record("connect"));
        File image = new File(context.getCacheDir(), "fw.bin");
        byte[] firmware = new byte[300];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(firmware);
        }
        DeviceVersionInfo info = new DeviceVersionInfo();
        DeviceVersionInfo.DeviceInfoModel model = new DeviceVersionInfo.DeviceInfoModel();
        model.setVersion("1.2.3");
        model.setOtaUrl(image.toURI().toString());
        info.setModel(model);
        com.alibaba.ailabs.iot.bluetoothlesdk.plugin.BlePlugin.setDeviceVersionInfo(device.mBLEInfrastructurePlugin, info);

        final List<String> ota = new ArrayList<>();
        IOTAPlugin.IOTAActionListener listener = new IOTAPlugin.IOTAActionListener() {
            @Override
            public void onStateChanged(IOTAPlugin.OTAState state) {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onSuccess(String currentVersion) {
                ota.add("ok:" + currentVersion);
            }

            @Override
            public void onFailed(int errorCode, String errorDesc) {
                ota.add("fail:" + errorCode + ":" + errorDesc);
            }
        };
        device.startOta(context, null, listener);
        assertArrayEquals(firmware, peripheral.getFirmware());
        assertEquals("ok:1.2.3", ota.get(0));

        new OtaResultListener(device, listener).onSuccess("1.2.3");
        assertEquals("fail:40031:Inconsistent version", ota.get(1));
        new OtaResultListener(device, listener).onFailed(-402, "crc");
        assertEquals("fail:40023:crc", ota.get(2));
        new OtaResultListener(device, listener).onFailed(1, "other");
        assertEquals("fail:40030:other", ota.get(3));
    }
}
