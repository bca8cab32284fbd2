/*
 * Starts ILopScanHelper's loop scan with a callback that collects every filtered batch into found.
 * scan polls the main looper until the expected count arrives. The tests then look devices up by
 * product key or name. setUp resets the cloud, drops the static helper and grants Bluetooth
 * permissions before any scan; tearDown stops the loop so it doesn't run into the next test.
 */
package com.aliyun.iot.component.find.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.component.find.ScanCallBack;
import com.aliyun.iot.data.find.DeviceFindData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Discovery: the loop scan finds the stand-in devices in range, has the cloud filter them (a device
 * found by product id gets its product key first) and hands on only what can still be added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class ILopScanHelperTest {
    /**
     * Synchronized, so the callback's additions and the polling loop's size reads don't interleave
     * on an unsynchronized list.
     */
    private final List<DeviceFindData> found = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        Cloud.reset();
        // Clearing the static helper makes getHelper build a fresh one, so a previous test's scan
        // results don't carry over.
        ILopScanHelper.helper = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        ILopScanHelper.getHelper().stopLoopScan();
    }

    /**
     * Waits up to 1500 rounds of idling plus 20 ms of real sleep until at least expected devices
     * have arrived; the extra idle afterwards delivers any callback still queued, so the
     * exact-count assertions see everything reported.
     */
    private void scan(int expected) {
        ILopScanHelper.getHelper().startLoopScan(new ScanCallBack() {
            @Override
            public void onScanFilterSuccess(List<DeviceFindData> dataList) {
                found.addAll(dataList);
            }

            @Override
            public void onDeviceTimeOut() {
            }
        }, false);
        for (int i = 0; i < 1500 && found.size() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DeviceFindData byProduct(String productKey) {
        for (DeviceFindData d : found) {
            if (productKey.equals(d.getProductKey())) {
                return d;
            }
        }
        return null;
    }

    private DeviceFindData byName(String deviceName) {
        for (DeviceFindData d : found) {
            if (deviceName.equals(d.getDeviceName())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void loopScanHandsOnTheFilteredDevicesInRange() {
        scan(3);

        // the plug on the LAN, the mesh light and the Wi-Fi plug advertising over Bluetooth
        assertEquals(3, found.size());
        DeviceFindData plug = byName("plug02");
        assertNotNull(plug);
        assertEquals("a1WifiPlug", plug.getProductKey());
        assertEquals("Wi-Fi Plug", plug.getProductName());
        assertEquals("android.resource://com.prilatia.smart.service.android/drawable/product_wifi_plug", plug.getImage());
        assertEquals(3, plug.getNetType());
        assertEquals("need_bind", plug.getDeviceStatus());
        // The mesh light advertises only its product id: the cloud gave its product key.
        DeviceFindData light = byProduct("a1MeshLight");
        assertNotNull(light);
        assertEquals("A0:B1:C2:00:00:03", light.getMac());
        assertEquals("Mesh Light", light.getProductName());
        // The helper's own list must equal, in the same order, everything the callback received.
        assertEquals(found, ILopScanHelper.getHelper().getiLopScanDeviceData());
    }

    @Test
    public void aDeviceAlreadyBoundIsFilteredOut() {
        java.util.Map<String, Object> bind = new java.util.HashMap<>();
        bind.put("productKey", "a1WifiPlug");
        bind.put("deviceName", "plug02");
        // Binding plug02 through the cloud first must succeed with 200, so the scan that follows
        // finds it already bound and expects only two devices.
        assertEquals(200, Cloud.get().handle("/awss/time/window/user/bind", "1.0.8", bind).getCode());

        scan(2);

        assertEquals(2, found.size());
        assertNull(byName("plug02"));
        assertNotNull(byProduct("a1MeshLight"));
    }
}
