package com.aliyun.iot.deviceadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.deviceadd.fragment.DeviceAddErrorFragment;
import com.aliyun.iot.deviceadd.fragment.DeviceAddFragment;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.component.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The device-found popup: a found device opens TransparentDeviceAddActivity (window 1) with the
 * add fragment; "add" provisions the mesh device in range and binds it, and it then shows in the
 * home's device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class DeviceFoundPopupTest {
    private Activity host;

    @Before
    public void setUp() {
        Cloud.reset();
        DeviceFindUISDKHelper.helper = null;
        DeviceAddManager.getInstance().close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static DeviceFindData meshLight() {
        DeviceFindData d = new DeviceFindData();
        d.setType(DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType());
        d.setProductKey("a1MeshLight");
        d.setProductId("5001");
        d.setProductName("Mesh Light");
        d.setDeviceName("a0b1c2000003");
        d.setMac("A0:B1:C2:00:00:03");
        return d;
    }

    private static int homeDevicesWithMac(String mac) {
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("pageSize", 50);
        JSONObject page = (JSONObject) Cloud.get().handle("/living/home/device/query", "1.0.0", p).getData();
        int n = 0;
        for (Object o : page.getJSONArray("data")) {
            if (mac.equalsIgnoreCase(((JSONObject) o).getString("mac"))) {
                n++;
            }
        }
        return n;
    }

    private static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void foundDeviceIsAddedFromThePopupAndShowsInTheHome() {
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(meshLight(), null, host, null);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TransparentDeviceAddActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DeviceAddManager.DEVICEADDWINDOW, started.getIntExtra(DeviceAddManager.DEVICEWINDOWFLAG, 0));

        TransparentDeviceAddActivity popup = Robolectric.buildActivity(TransparentDeviceAddActivity.class, started).setup().get();
        runFor(500);
        assertTrue(popup.mFragment instanceof DeviceAddFragment);
        assertEquals("Mesh Light", ((TextView) popup.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(0, homeDevicesWithMac("A0:B1:C2:00:00:03"));

        popup.findViewById(R.id.tv_device_add).performClick();
        runFor(5000);

        assertEquals(1, homeDevicesWithMac("A0:B1:C2:00:00:03"));
        assertTrue(((TextView) popup.findViewById(R.id.tv_device_add_info)).getText().length() > 0);
    }

    @Test
    public void aDeviceOutOfRangeEndsInTheErrorWindow() {
        DeviceFindData gone = meshLight();
        gone.setMac("A0:B1:C2:00:00:77");
        gone.setDeviceName("a0b1c2000077");
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(gone, null, host, null);
        TransparentDeviceAddActivity popup = Robolectric.buildActivity(TransparentDeviceAddActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        runFor(500);

        popup.findViewById(R.id.tv_device_add).performClick();
        runFor(3000);

        assertTrue(String.valueOf(popup.mFragment), popup.mFragment instanceof DeviceAddErrorFragment);
        assertEquals(android.view.View.VISIBLE, popup.findViewById(R.id.tv_device_retry).getVisibility());
        assertEquals(0, homeDevicesWithMac("A0:B1:C2:00:00:77"));
    }
}
