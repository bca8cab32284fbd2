/*
 * Calls the BoneDeviceAddManager JS service the way a light's panel does, through
 * DevicePages.callPanel with the service's module, name and method. It then checks the JSON answer
 * and the activity the panel starts. A call without an iotId is refused with code 10001 and starts
 * nothing; a call with an iotId answers BHA_SUCCESS and opens TransparentDeviceAddActivity on its
 * Wi-Fi window. The test types a network into each window and follows the device's Wi-Fi status in
 * DevService through four stages: setting, timeout, success over the mesh, and failure once the
 * node is gone.
 */
package com.aliyun.iot.deviceadd.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.ilop.component.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import meshsdk.MeshNetwork;
import meshsdk.MeshNodes;

/**
 * The BoneDeviceAddManager JS service, found by its @BoneFactory as a page's bridge finds it:
 * the Wi-Fi setting (asked by a light's panel opened from the signed-in
 * Home tab, through window.bha) that opens the popup's Wi-Fi window (3) and sends the Wi-Fi entered there to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class BoneDeviceAddManagerTest {

    @Before
    public void setUp() {
        Cloud.reset(); // an earlier class may have unbound the seed's devices
        // Closes any popup left by an earlier test, so the started intents seen here come only
        // from these calls.
        DeviceAddManager.getInstance().close();
    }

    @Test
    public void wifiSettingOpensTheWifiWindowOrRefusesWithoutADevice() throws Exception {
        // signed in, the Ceiling Light's panel (opened from its Home tab card) asks through window.bha
        BHARootActivity panel = DevicePages.panel("Ceiling Light");
        String refused = DevicePages.callPanel(panel, "BoneDeviceAddSDK", "BoneDeviceAddManager", "BoneWIFISetting", "[{\"isComboMesh\":false,\"iotId\":\"\"}]", "w1");
        // The assertion message carries the whole answer, so a failure shows what the service
        // returned.
        assertEquals(refused, "10001", new JSONObject(refused).getString("code"));
        // A refused call must start no window at all.
        assertEquals(null, shadowOf(panel).getNextStartedActivity());

        // a device whose MAC the cloud knows
        String asked = DevicePages.callPanel(panel, "BoneDeviceAddSDK", "BoneDeviceAddManager", "BoneWIFISetting", "[{\"isComboMesh\":false,\"iotId\":\"iot-light-1\"}]", "w2");
        assertEquals(asked, "BHA_SUCCESS", new JSONObject(asked).getString("ret"));
        Intent started = shadowOf(panel).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TransparentDeviceAddActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DeviceAddManager.DEVICECONNECTWIFIWINDOW, started.getIntExtra(DeviceAddManager.DEVICEWINDOWFLAG, 0));

        // The Wi-Fi entered goes to the device at the MAC the cloud gives (it is out of range here).
        connectWifi(started);
        // The status becomes Setting as soon as connect is tapped. The device is out of range, so
        // it stays there until the wait below.
        assertEquals(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting, DevService.getWifiStatus("iot-light-1"));
        // Moves the main looper more than a minute on, which is long enough for the pending
        // setting to give up and fall back to NotSet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet, DevService.getWifiStatus("iot-light-1"));

        // A combo mesh light that joined the mesh since the app last read the node list takes the Wi-Fi over the mesh.
        MeshNetwork.Node light = MeshNodes.node("iot-light-5", 0x0005);
        DevicePages.callPanel(panel, "BoneDeviceAddSDK", "BoneDeviceAddManager", "BoneWIFISetting", "[{\"isComboMesh\":true,\"iotId\":\"iot-light-5\"}]", "w3");
        connectWifi(shadowOf(panel).getNextStartedActivity());
        // Removed right after the send, so the next call finds the node gone while the app still
        // holds its address.
        MeshNetwork.getInstance().removeNode(0x0005);
        assertEquals(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set, DevService.getWifiStatus("iot-light-5"));
        // The first message the node received carries the SSID typed in connectWifi.
        assertTrue(new String(light.received.get(0)).contains("home-ap"));

        // out of reach now (the app still knows its address): the setting fails
        DevicePages.callPanel(panel, "BoneDeviceAddSDK", "BoneDeviceAddManager", "BoneWIFISetting", "[{\"isComboMesh\":true,\"iotId\":\"iot-light-5\"}]", "w4");
        connectWifi(shadowOf(panel).getNextStartedActivity());
        assertEquals(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet, DevService.getWifiStatus("iot-light-5"));
    }

    /** Opens the Wi-Fi window the service started, types the network and its password, and taps connect. */
    private static void connectWifi(Intent started) {
        TransparentDeviceAddActivity window = Robolectric.buildActivity(TransparentDeviceAddActivity.class, started).setup().get();
        // idle runs only the tasks already due on the main looper, without moving its clock, so
        // the window has shown its sheet before the fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) window.findViewById(R.id.ed_wifi)).setText("home-ap");
        ((TextView) window.findViewById(R.id.edit_wifi_password)).setText("secret-1");
        window.findViewById(R.id.tv_device_connect).performClick();
        // Runs what the click posted, so the status the caller reads already reflects the send.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
