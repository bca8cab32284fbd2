package com.alibaba.ailabs.iot.bluetoothlesdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import aisble.BleManager;
import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanRecord;
import aisscanner.ScanResult;

/** BLE devices: a device out of range is not connected. */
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
    public void connectingToADeviceOutOfRangeFails() {
        GenieBLEDevice device = new GenieBLEDevice(null, "AA:BB:CC:DD:EE:09");
        device.connect(context, record("connect"));
        assertEquals("connect:fail:-4", events.get(0));
        assertEquals(LayerState.DISCONNECTED, device.getConnectionState());
    }
}
