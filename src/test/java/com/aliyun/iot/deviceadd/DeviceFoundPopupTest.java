/*
 * Exercises the device-found popup end to end against the app's cloud and device layers. A scan
 * result built here goes through DeviceFindUISDKHelper.showFindDeviceView; the test builds the
 * TransparentDeviceAddActivity that call started and taps the sheet's buttons while moving the
 * main looper on in 100 ms steps. Results are checked in three places: the home's device list from
 * CloudTestSupport, the window's fragment and texts, and the addresses the popup routes to. A
 * handler registered in setUp records those addresses instead of opening them. setUp swaps in a
 * new Router and clears the find and scan helpers; tearDown unregisters the handler, stops looping
 * scans and puts the process's router back, so tests can run in any order.
 */
package com.aliyun.iot.deviceadd;

import static com.aliyun.iot.ilop.page.device.DevicePages.setRouter;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.aep.component.router.IUrlHandler;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.deviceadd.fragment.DeviceAddConnectWIFIFragment;
import com.aliyun.iot.utils.MeshBatchDataCenter;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.deviceadd.fragment.DeviceAddErrorFragment;
import com.aliyun.iot.deviceadd.fragment.DeviceAddFragment;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device-found popup: a found device opens TransparentDeviceAddActivity (window 1) with the
 * add fragment; "add" provisions the mesh device in range and binds it, and it then shows in the
 * home's device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class DeviceFoundPopupTest {
    /**
     * The plain FragmentActivity that every popup is started from; started intents are read back
     * from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Cloud state is reset so each test sees the seeded home without devices that earlier
        // tests bound.
        Cloud.reset();
        // the router lives once a process: an earlier test's interceptor or an app start's plugin
        // handler (RouterBusiness, link://router/\w+) would
        // take the popup's addresses before this test's handler; this test runs on a new one and puts
        // the process's back after (RouterBusiness registers only once)
        processRouter = Router.getInstance();
        setRouter(null);
        // Nulling the singletons' fields makes the next getInstance and getHelper calls build
        // fresh ones. This drops popups and looping scans left over from an earlier test.
        DeviceFindUISDKHelper.helper = null;
        DeviceAddManager.getInstance().close();
        ILopScanHelper.helper = null;
        // One pattern covers the batch page, the add page, the feedback page and the mesh light's
        // panel, so every hand-off the tests expect lands in routed instead of opening a page.
        Router.getInstance().registerRegexUrlHandler("https://com\\.aliyun\\.iot\\.ilop/page/device/batch-binding|page/deviceAdd|link://router/feed_back_fill|link://router/a1MeshLight", routeTarget);
        // Granted up front so code in the add flow that checks these runtime permissions finds
        // them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static DeviceFindData meshLight() {
        // The default light used by most tests; homeDevicesWithMac looks for this MAC after an
        // add.
        return meshLight("A0:B1:C2:00:00:03");
    }

    private static DeviceFindData meshLight(String mac) {
        DeviceFindData d = new DeviceFindData();
        d.setType(DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType());
        d.setProductKey("a1MeshLight");
        d.setProductId("5001");
        d.setProductName("Mesh Light");
        // The device name is the MAC with its colons removed and lower-cased, so A0:B1:C2:00:00:03
        // gives a0b1c2000003.
        d.setDeviceName(mac.replace(":", "").toLowerCase());
        d.setMac(mac);
        // as the scan fills it from the product's info
        d.setImage("android.resource://com.prilatia.smart.service.android/drawable/product_mesh_light");
        return d;
    }

    private TransparentDeviceAddActivity openPopup(DeviceFindData found, List<DeviceFindData> alsoFound) {
        // Shows the popup for found plus any others, then builds the activity from the intent the
        // host just started. The half second of looper time lets the sheet load before callers tap
        // it.
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(found, alsoFound, host, null);
        TransparentDeviceAddActivity popup = Robolectric.buildActivity(TransparentDeviceAddActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        runFor(500);
        return popup;
    }

    /** Pages the popup hands on to (not part of this app): the URLs asked for, with their extras. */
    private final List<String> routed = new ArrayList<>();
    /**
     * Records only each routed URL and ignores the context, bundle and result arguments, so tests
     * compare plain URL lists in call order.
     */
    private final IUrlHandler routeTarget = (context, url, bundle, forResult, requestCode) -> routed.add(url);

    private Router processRouter;

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse order: the handler goes first, looping scans stop so they do not
        // run into the next test, and the process's router comes back last.
        Router.getInstance().unregisterUrlHandler(routeTarget);
        ILopScanHelper.getHelper().stopLoopScan();
        setRouter(processRouter);
    }

    /**
     * Counts home devices whose "mac" matches, ignoring case. 0 means the device is not bound;
     * more than 1 would mean a duplicate bind.
     */
    private static int homeDevicesWithMac(String mac) {
        int n = 0;
        for (Object o : CloudTestSupport.homeDevices()) {
            if (mac.equalsIgnoreCase(((JSONObject) o).getString("mac"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Moves the main looper on in 100 ms steps, rounding up: runFor(500) makes five steps, and
     * runFor(250) makes three, so 300 ms. The 5 ms real sleep after each step gives work on other
     * threads time to post its results back.
     */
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
        // Called directly rather than through openPopup, so the started intent itself can be
        // checked before the activity is built.
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(meshLight(), null, host, null);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TransparentDeviceAddActivity.class.getName(), started.getComponent().getClassName());
        // The window flag picks which sheet the popup shows. 0 is the fallback when the extra is
        // missing, and it fails the comparison.
        assertEquals(DeviceAddManager.DEVICEADDWINDOW, started.getIntExtra(DeviceAddManager.DEVICEWINDOWFLAG, 0));

        TransparentDeviceAddActivity popup = Robolectric.buildActivity(TransparentDeviceAddActivity.class, started).setup().get();
        runFor(500);
        assertTrue(popup.mFragment instanceof DeviceAddFragment);
        assertEquals("Mesh Light", ((TextView) popup.findViewById(R.id.tv_device_name)).getText().toString());
        // Checked before the add, so the count of 1 afterwards proves that this add bound the
        // light.
        assertEquals(0, homeDevicesWithMac("A0:B1:C2:00:00:03"));
        // a tap on the sheet (the device's name) is no tap on the backdrop that closes the popup
        tap(popup.findViewById(R.id.tv_device_name));
        runFor(500);
        assertFalse(popup.isFinishing());

        popup.findViewById(R.id.tv_device_add).performClick();
        // Five seconds of looper time cover provisioning over the mesh and binding in the cloud
        // before the results are read.
        runFor(5000);

        assertEquals(1, homeDevicesWithMac("A0:B1:C2:00:00:03"));
        assertEquals(popup.getString(R.string.deviceadd_bind_bt_success), ((TextView) popup.findViewById(R.id.tv_device_add_info)).getText().toString());
        assertTrue("the success tick is drawn where it shows", popup.findViewById(R.id.iv_ok).isShown()
                && ((ImageView) popup.findViewById(R.id.iv_ok)).getDrawable() != null);
        // Rect.intersect returns whether the two screen rectangles overlap, so false means the
        // tick and the picture share no area.
        assertFalse("the tick leaves the device's picture in sight",
                screenRect(popup.findViewById(R.id.iv_ok)).intersect(screenRect(popup.findViewById(R.id.iv_device_img))));
        // OK opens the added light's panel
        popup.findViewById(R.id.iv_ok_btn).performClick();
        runFor(500);
        assertEquals(List.of("link://router/a1MeshLight"), routed);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePopupShowsTheFoundDevicesPicture() throws InterruptedException {
        // NATIVE graphics mode makes bitmaps hold real pixels, which the pixel comparison needs.
        TransparentDeviceAddActivity popup = openPopup(meshLight(), null);
        ImageView picture = popup.findViewById(R.id.iv_device_img);
        // The reference colour is the pixel at (24, 24) of the product drawable decoded directly.
        // The popup loads its picture asynchronously, hence the wait.
        int light = android.graphics.BitmapFactory.decodeResource(popup.getResources(), R.drawable.product_mesh_light).getPixel(24, 24);
        waitFor(() -> centre(picture) == light);
        // the found light's product picture, not the default icon
        assertEquals(light, centre(picture));
    }

    private static int centre(ImageView image) {
        // Assumes the view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException here. It samples the bitmap's middle, e.g. (24, 24) for a 48 by 48
        // bitmap.
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void tap(android.view.View v) {
        Rect r = screenRect(v);
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up share one timestamp and the view's on-screen centre, and the root view
        // dispatches them like a finger tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0));
        }
    }

    private static Rect screenRect(android.view.View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Built from the view's on-screen top-left corner plus its width and height, so rectangles
        // of views in different parents can be compared.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void aDeviceOutOfRangeEndsInTheErrorWindow() {
        // No device of this product is in range (a light in range would join the popup's batch).
        TransparentDeviceAddActivity popup = openPopup(combo("a1SmartSocket", "Smart Socket", "C8:D9:E0:00:00:77"), null);

        // No device that the add can reach has this socket's MAC, so the add fails.
        popup.findViewById(R.id.tv_device_add).performClick();
        runFor(3000);

        assertTrue(String.valueOf(popup.mFragment), popup.mFragment instanceof DeviceAddErrorFragment);
        assertEquals(android.view.View.VISIBLE, popup.findViewById(R.id.tv_device_retry).getVisibility());
        assertEquals(popup.getString(R.string.phone_device_far), ((TextView) popup.findViewById(R.id.tv_error_info1)).getText().toString());
        // A failed add must leave nothing bound in the home.
        assertNull(homeDeviceIotId("C8:D9:E0:00:00:77"));

        // retry adds the device again, which fails again; feedback then opens the feedback page
        Object failed = popup.mFragment;
        popup.findViewById(R.id.tv_device_retry).performClick();
        runFor(3000);
        assertTrue(String.valueOf(popup.mFragment), popup.mFragment instanceof DeviceAddErrorFragment && popup.mFragment != failed);
        popup.findViewById(R.id.tv_feedback).performClick();
        runFor(500);
        // routed holds only the feedback address, which shows that the failed adds routed nothing.
        assertEquals(List.of(DeviceFindUISDKHelper.MINE_URL_FEEDBACK), routed);
    }

    @Test
    public void afterThePopupIsLeftWithBackTheNextFoundDeviceShowsOneAgain() {
        TransparentDeviceAddActivity popup = openPopup(meshLight(), null);
        // Back must finish the popup and leave the helper ready for the next found device. The
        // second showFindDeviceView checks this by expecting a new started intent.
        popup.onBackPressed();
        runFor(500);
        assertTrue(popup.isFinishing());

        // Uses a different MAC from the first light, so the popup shown for it cannot be mistaken
        // for the one just left.
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(meshLight("A0:B1:C2:00:00:08"), null, host, null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        // which the sheet's exit icon closes as well
        TransparentDeviceAddActivity second = Robolectric.buildActivity(TransparentDeviceAddActivity.class, next).setup().get();
        runFor(500);
        second.findViewById(R.id.iv_exit).performClick();
        runFor(500);
        assertTrue(second.isFinishing());
    }

    private static DeviceFindData combo(String productKey, String productName, String mac) {
        DeviceFindData d = new DeviceFindData();
        // Found as a Bluetooth combo of sub-type 0x03. Unlike meshLight, it sets no device name
        // and no image.
        d.setType(DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType());
        d.setProductKey(productKey);
        d.setProductName(productName);
        d.setMac(mac);
        d.setDevType("ble_subtype_3");
        return d;
    }

    @Test
    public void addAllHandsTheFoundLightsToTheBatchPageAndSearchMoreOpensTheAddPage() throws InterruptedException {
        TransparentDeviceAddActivity popup = openPopup(meshLight(), List.of(meshLight("A0:B1:C2:00:00:04")));
        // The count covers the light passed as found plus the one other light in alsoFound, so 2.
        assertEquals("2", ((TextView) popup.findViewById(R.id.tv_device_count)).getText().toString());
        assertTrue(ILopScanHelper.getHelper().isStartLoopScan());

        // With more than one light found, add hands all of them to the batch page instead of
        // adding one.
        popup.findViewById(R.id.tv_device_add).performClick();
        runFor(500);

        assertEquals(List.of("https://com.aliyun.iot.ilop/page/device/batch-binding"), routed);
        assertTrue(popup.isFinishing());
        // Handing off ends the looping scan that the popup started.
        assertFalse(ILopScanHelper.getHelper().isStartLoopScan());
        List<String> batch = new ArrayList<>();
        // getData answers through a callback, possibly later, so the MACs are collected into a
        // list that the test then waits on.
        MeshBatchDataCenter.getInstance().getData(list -> {
            for (DeviceFindData d : list) {
                batch.add(d.getMac());
            }
        });
        // the data center sorts them on a worker thread
        waitFor(() -> !batch.isEmpty());
        // Both lights arrive in MAC order, and the popup itself has bound neither of them.
        assertEquals(List.of("A0:B1:C2:00:00:03", "A0:B1:C2:00:00:04"), batch);
        assertEquals(0, homeDevicesWithMac("A0:B1:C2:00:00:03"));

        // the helper takes the next found light again
        popup = openPopup(meshLight("A0:B1:C2:00:00:06"), null);
        popup.findViewById(R.id.btn_search_more).performClick();
        runFor(500);

        assertEquals("page/deviceAdd", routed.get(1));
        assertTrue("the popup leaves the add page in sight", popup.isFinishing());
        DeviceFindUISDKHelper.getInstance().showFindDeviceView(meshLight("A0:B1:C2:00:00:07"), null, host, null);
        assertNotNull("and the next light found pops up again", shadowOf(host).getNextStartedActivity());
        // The scan stays off after search more, even while a new popup is shown.
        assertFalse(ILopScanHelper.getHelper().isStartLoopScan());
    }

    @Test
    public void aComboDeviceIsBoundThenJoinsTheWifiEnteredInThePopup() {
        // The SSID set here is what the Wi-Fi sheet prefills in ed_wifi.
        phoneOnWifi("home-ap");
        TransparentDeviceAddActivity popup = sensorAdded();

        // Bound over Bluetooth; no Wi-Fi password is known yet, so the popup asks for it.
        assertTrue(String.valueOf(popup.mFragment), popup.mFragment instanceof DeviceAddConnectWIFIFragment);
        // The iotId is taken from the home list by the device name the bind gave, since combo()
        // sets none.
        String iotId = homeDeviceIotId("sensor05");
        assertNotNull(iotId);
        // the home's device lists show it as a combo device whose Wi-Fi is still to set
        assertEquals(1, CombloAndBleQuerUtils.getInstance().querDeviceCombloType(iotId));
        assertFalse("no clear icon on the empty password", popup.findViewById(R.id.iv_pass_clear).isShown());
        assertEquals("home-ap", ((TextView) popup.findViewById(R.id.ed_wifi)).getText().toString());
        ImageView eye = popup.findViewById(R.id.iv_pass);
        // getCurrent gives the state drawable now shown, so a different object after the click
        // proves the icon changed.
        android.graphics.drawable.Drawable shown = eye.getDrawable().getCurrent();
        eye.performClick();
        assertNotSame("the show-password switch looks different once the password is hidden", shown, eye.getDrawable().getCurrent());
        assertTrue("and the password is hidden", ((TextView) popup.findViewById(R.id.edit_wifi_password)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        // Clicked again so the password shows as typed before the clear icon is tried.
        eye.performClick();
        TextView password = popup.findViewById(R.id.edit_wifi_password);
        password.setText("typo");
        popup.findViewById(R.id.iv_pass_clear).performClick();
        assertEquals("the clear icon empties the password", "", password.getText().toString());
        // the switch icon opens the phone's Wi-Fi settings
        android.content.ComponentName settings = new android.content.ComponentName("com.android.settings", "com.android.settings.WifiSettings");
        android.content.IntentFilter wifiSettings = new android.content.IntentFilter(android.provider.Settings.ACTION_WIFI_SETTINGS);
        wifiSettings.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity for ACTION_WIFI_SETTINGS so the switch icon's intent resolves to a
        // target and gets recorded as started.
        shadowOf(popup.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(popup.getPackageManager()).addIntentFilterForActivity(settings, wifiSettings);
        popup.findViewById(R.id.iv_switch).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(popup).getNextStartedActivity().getAction());
        // Sending home-ap with its password moves the popup back to the add fragment, which shows
        // a result text.
        joinsHomeAp(popup, iotId);
        assertTrue(popup.mFragment instanceof DeviceAddFragment);
        assertTrue(((TextView) popup.findViewById(R.id.tv_device_add_info)).getText().length() > 0);
        // home-ap's password is kept: asked again for the sensor's Wi-Fi, the window has it filled in
        DeviceFindUISDKHelper.getInstance().showCombloWiFiSetting(host, iotId);
        runFor(500);
        assertEquals("secret-1", ((TextView) popup.findViewById(R.id.edit_wifi_password)).getText().toString());
    }

    /** The phone is on this Wi-Fi (no password for it is stored). */
    private static void phoneOnWifi(String ssid) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity reports a connected Wi-Fi network and WifiManager reports its SSID. Both
        // are set so that code reading either one sees the phone on this network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** The climate sensor (a Wi-Fi device found in range as a Bluetooth combo) added from its popup: bound, its Wi-Fi not set yet. */
    private TransparentDeviceAddActivity sensorAdded() {
        TransparentDeviceAddActivity popup = openPopup(combo("a1ClimateSensor", "Climate Sensor", "C8:D9:E0:00:00:05"), null);
        // One second of looper time after add lets the bind over Bluetooth finish and the Wi-Fi
        // sheet appear.
        popup.findViewById(R.id.tv_device_add).performClick();
        runFor(1000);
        return popup;
    }

    /** home-ap and its password entered in the Wi-Fi window and connected: the sensor is on home-ap, its Wi-Fi set. */
    private static void joinsHomeAp(TransparentDeviceAddActivity window, String iotId) {
        ((TextView) window.findViewById(R.id.ed_wifi)).setText("home-ap");
        ((TextView) window.findViewById(R.id.edit_wifi_password)).setText("secret-1");
        // Both the device's stored SSID and its Wi-Fi status are checked, so a send that updated
        // only one of them fails.
        window.findViewById(R.id.tv_device_connect).performClick();
        runFor(3000);
        // find looks the sensor up by its product key and device name.
        assertEquals("home-ap", LocalDeviceMgr.getInstance().find("a1ClimateSensor", "sensor05", null).getString("ssid"));
        assertEquals(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set, DevService.getWifiStatus(iotId));
    }

    @Test
    public void aComboDeviceLeftWithoutWifiJoinsTheWifiEnteredLaterInTheWifiWindow() {
        TransparentDeviceAddActivity popup = sensorAdded();
        // Exiting after the bind leaves the device bound with no Wi-Fi; the window opened below
        // then sets it.
        popup.findViewById(R.id.iv_exit).performClick();
        runFor(1000);
        String iotId = homeDeviceIotId("sensor05");

        // as a page asks for a bound device's Wi-Fi (the group pages' "set up"): the device's MAC comes from the cloud
        DeviceFindUISDKHelper.getInstance().showCombloWiFiSetting(host, iotId);
        Intent started = shadowOf(host).getNextStartedActivity();
        // DEVICECONNECTWIFIWINDOW opens the popup straight on its Wi-Fi sheet rather than on the
        // add sheet.
        assertEquals(DeviceAddManager.DEVICECONNECTWIFIWINDOW, started.getIntExtra(DeviceAddManager.DEVICEWINDOWFLAG, 0));
        TransparentDeviceAddActivity wifiWindow = Robolectric.buildActivity(TransparentDeviceAddActivity.class, started).setup().get();
        runFor(500);
        // Joins home-ap first, so the guest-ap step below is seen to change an SSID that was
        // already set.
        joinsHomeAp(wifiWindow, iotId);
        // an open network: no password, sent once the question about it is answered with OK
        ((TextView) wifiWindow.findViewById(R.id.ed_wifi)).setText("guest-ap");
        ((TextView) wifiWindow.findViewById(R.id.edit_wifi_password)).setText("");
        wifiWindow.findViewById(R.id.tv_device_connect).performClick();
        LinkAlertDialog question = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        ((android.view.ViewGroup) ((android.view.ViewGroup) question.getMessageView().getParent()).getChildAt(3)).getChildAt(1).performClick();
        runFor(3000);
        // The SSID changes from home-ap to guest-ap only because OK was tapped.
        assertEquals("guest-ap", LocalDeviceMgr.getInstance().find("a1ClimateSensor", "sensor05", null).getString("ssid"));
    }

    private static String homeDeviceIotId(String deviceName) {
        // Returns the first home device with this name, or null when none is bound.
        for (Object o : CloudTestSupport.homeDevices()) {
            if (deviceName.equals(((JSONObject) o).getString("deviceName"))) {
                return ((JSONObject) o).getString("iotId");
            }
        }
        return null;
    }
}
