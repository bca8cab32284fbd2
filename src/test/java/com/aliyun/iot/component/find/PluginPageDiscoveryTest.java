/*
 * Routes to pages through the app's Router and checks whether DeviceManager knows the LAN device
 * afterwards. Three routes are made in order: a plugin page without Bluetooth permissions, a
 * non-plugin page with them, and a plugin page again. Only the last route makes the device known.
 */
package com.aliyun.iot.component.find;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.cloudstub.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Discovery from the app's start: opening a plugin page through the app's router starts a local
 * discovery (once Bluetooth may scan and connect), which makes the device online on the LAN known
 * for local control.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPageDiscoveryTest {

    @Test
    public void openingAPluginPageDiscoversTheDevicesOnTheLan() {
        Cloud.reset();
        Application app = RuntimeEnvironment.getApplication();

        // Without the Bluetooth scan and connect permissions, opening the plugin page leaves the
        // device unknown.
        Router.getInstance().toUrl(app, "link://router/a1WifiPlug");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DeviceManager.getInstance().getDeviceBasicData("a1WifiPlugplug02"));

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // With the permissions granted, a route to a page that is not a plugin page still doesn't
        // make the device known.
        Router.getInstance().toUrl(app, "ilop://timinglist");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DeviceManager.getInstance().getDeviceBasicData("a1WifiPlugplug02"));

        // Only a plugin-page route made after the permissions are granted leads to the device's
        // basic data being known.
        Router.getInstance().toUrl(app, "link://router/a1WifiPlug");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(DeviceManager.getInstance().getDeviceBasicData("a1WifiPlugplug02"));
    }
}
