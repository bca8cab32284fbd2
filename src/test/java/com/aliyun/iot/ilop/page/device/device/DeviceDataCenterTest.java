/*
 * Tests DeviceDataCenter, which keeps devices and their panel devices and posts
 * DeviceCenterMessages on the default EventBus when a status or property changes. Each test starts
 * from a reset Cloud and a new center, and registers Listener for the length of the test. Pushes
 * are sent either by setting a property through a panel device or by delivering a status topic
 * from Cloud. awaitMessages then runs the main looper until the expected number of messages has
 * arrived or its time runs out. The last test runs the signed-in app and follows a group's master
 * light from the Home tab's group list through a switch, an unbind and a group switch tap.
 */
package com.aliyun.iot.ilop.page.device.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.model.ControlGroupModel;
import com.prilatia.smart.service.android.YHApplication;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;


import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The device cache and its event messages: the cloud stand-in's status and property pushes reach
 * the devices the center holds (through their panel devices, DevicePanleEventCallBack and
 * DevicePanleEventTask) and come out as DeviceCenterMessages on the EventBus; from the app's start,
 * the Home tab's group list follows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class DeviceDataCenterTest {

    public static class Listener {
        /**
         * Synchronized because messages are added on whatever thread posts them while the test
         * thread reads the size.
         */
        final List<DeviceCenterMessage> messages = Collections.synchronizedList(new ArrayList<DeviceCenterMessage>());

        /**
         * Subscribes by method name, as EventBus 2 does, so the name must stay onEvent.
         */
        public void onEvent(DeviceCenterMessage message) {
            // not the center's: a group switch an earlier test class tapped refreshes the group pages a second later (type 16)
            if (message.type == 16) return;
            messages.add(message);
        }
    }

    private final Listener listener = new Listener();
    private DeviceDataCenter center;

    @Before
    public void setUp() {
        Cloud.reset();
        // Dropping the static instance makes the getter build a new center, so no devices remain
        // from an earlier test.
        DeviceDataCenter.deviceDataCenter = null;
        center = DeviceDataCenter.getDeviceDataCenter();
        // Registered before each test and unregistered after it, so messages from one test cannot
        // reach a later test's listener.
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    /**
     * Builds a device with one powerstate property whose value is held as a string, which is why
     * the asserts compare "0" and "1".
     */
    private static DeviceData device(String iotId, int status, String powerstate) {
        DeviceData data = new DeviceData();
        data.setIotId(iotId);
        data.setStatus(status);
        data.protocol = "wifi";
        BaseDevicePropertyModel property = new BaseDevicePropertyModel();
        property.setIdentifier("powerstate");
        property.setValue(powerstate);
        List<BaseDevicePropertyModel> list = new ArrayList<>();
        list.add(property);
        data.setPropertyList(list);
        return data;
    }

    /** Lets the pushes go through the main looper and the event pools until count messages came. */
    private void awaitMessages(int count) throws InterruptedException {
        // Waits up to 200 rounds of about 10 ms each for count messages. When fewer come, as in
        // the repeat checks, the whole wait runs out and the caller then checks the count that did
        // arrive.
        for (int i = 0; i < 200 && listener.messages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Keeps idling after the count is reached, so that an extra, unwanted message would also
        // arrive before the assert.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private void setPower(String iotId, int value) {
        // Writes through the device's own panel device, so the change comes back to the center as
        // a push and not as a direct edit of its cache.
        center.getPanelDeviceForIotID(iotId).setProperties(
                "{\"iotId\":\"" + iotId + "\",\"items\":{\"powerstate\":" + value + "}}", null);
    }

    @Test
    public void switchPushUpdatesTheCachedDeviceOnceAndRepeatsAreDropped() throws Exception {
        // The device must be added first. Pushes for devices the center does not hold are dropped.
        center.addDevice(device("iot-light-2", 1, "0"), true);
        assertNotNull(center.getPanelDeviceForIotID("iot-light-2"));

        setPower("iot-light-2", 1);
        awaitMessages(1);
        assertEquals(1, listener.messages.size());
        DeviceCenterMessage message = listener.messages.get(0);
        assertEquals(DeviceCenterMessage.TYPE_PROPERTY_CHENGE, message.type);
        assertEquals("1", message.deviceData.getPropertyList().get(0).getValue());
        assertEquals("1", center.getDeviceForIotId("iot-light-2").getPropertyList().get(0).getValue());

        // The same switch value again (only its time differs): no second message.
        setPower("iot-light-2", 1);
        awaitMessages(2);
        assertEquals(1, listener.messages.size());

        // A different value counts as a change again, so the count goes to 2.
        setPower("iot-light-2", 0);
        awaitMessages(2);
        assertEquals(2, listener.messages.size());
        assertEquals("0", center.getDeviceForIotId("iot-light-2").getPropertyList().get(0).getValue());
    }

    private static void statusPush(String iotId, int status) {
        // The topic and body have the form of a cloud status push, with value carrying the new
        // status.
        Cloud.get().deliver("/app/down/thing/status", "{\"iotId\":\"" + iotId
                + "\",\"status\":{\"value\":" + status + ",\"time\":1},\"version\":\"1.0\"}");
    }

    @Test
    public void statusPushChangesTheStatusOfKnownDevicesOnly() throws Exception {
        center.addDevice(device("iot-light-1", 1, "1"), true);

        statusPush("iot-light-1", 3);
        awaitMessages(1);
        assertEquals(1, listener.messages.size());
        assertEquals(DeviceCenterMessage.TYPE_STATUS_CHENGE, listener.messages.get(0).type);
        assertEquals(3, center.getDeviceForIotId("iot-light-1").getStatus());

        // A device the center does not hold (one no other page can load into it): nothing is posted.
        statusPush("iot-unknown-9", 3);
        awaitMessages(2);
        assertEquals(1, listener.messages.size());
    }

    /**
     * Returns null until the group list has loaded a group with this name, which is what the waits
     * rely on.
     */
    private static ControlGroupModel group(GroupListFragment groups, String name) {
        for (DeviceGroup g : groups.mDeviceGroup) {
            if (g.getGroupItemData() != null && name.equals(g.getGroupItemData().getName())) {
                return g.getGroupItemData();
            }
        }
        return null;
    }

    private static String power(ControlGroupModel group) {
        for (BaseDevicePropertyModel property : group.getPropertyList()) {
            if ("powerstate".equals(property.getIdentifier())) {
                return property.getValue();
            }
        }
        return null;
    }

    @Test
    @Config(application = YHApplication.class)
    public void theHomeTabsGroupListFollowsItsMastersPushes() throws Exception {
        // Signed in, the Home tab's group page lists the seeded group; its master light joins the center.
        DataManager.clear();
        // DataManager was cleared first, so the app loads its home and groups from Cloud again.
        MainActivity main = DevicePages.signedInMain();
        UserHomeFragment home = DevicePages.homeTab(main);
        // Selects the third tab. The wait below then requires the group fragment, the seeded group
        // and the master light in the center.
        home.mTabLayout.getTabAt(2).select();
        DevicePages.waitFor(() -> home.mHomePagerAdapter.getGroupFragment() != null
                && group(home.mHomePagerAdapter.getGroupFragment(), "All Lights") != null
                && DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID("iot-light-1") != null);
        GroupListFragment groups = home.mHomePagerAdapter.getGroupFragment();
        ControlGroupModel lights = group(groups, "All Lights");
        assertEquals("iot-light-1", lights.getMasterDeviceIotId());
        assertEquals("1", power(lights));

        // The master is switched off elsewhere: the property push turns the group's switch off.
        Cloud.get().handle("/thing/properties/set", "1.0.0", Map.of("iotId", "iot-light-1",
                "items", new com.alibaba.fastjson.JSONObject(Map.of("powerstate", 0))));
        DevicePages.waitFor(() -> "0".equals(power(group(groups, "All Lights"))));
        assertEquals("0", power(group(groups, "All Lights")));

        // It is unbound elsewhere: the cloud's unbind event drops it from the center.
        Cloud.get().handle("/uc/batch/accountanddev/unbind", "1.0.0", Map.of("unbindAccountAndDevRequestList",
                com.alibaba.fastjson.JSON.parseArray("[{\"iotId\":\"iot-light-1\"}]")));
        DevicePages.waitFor(() -> DeviceDataCenter.getDeviceDataCenter().getDeviceForIotId("iot-light-1") == null);
        assertTrue(DeviceDataCenter.getDeviceDataCenter().getDeviceForIotId("iot-light-1") == null);
        // and it has left its group: the list reloads the group by itself, and switching it on turns the other light on
        DevicePages.waitFor(() -> "iot-light-2".equals(group(groups, "All Lights").getMasterDeviceIotId()));
        assertEquals("iot-light-2", group(groups, "All Lights").getMasterDeviceIotId());
        // (its card's on switch, with Bluetooth on and the nearby-devices permission granted)
        shadowOf(main).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_ON);
        // Measures and lays out the list at a fixed size so its rows get view holders. Rows that
        // have not been laid out give no holder.
        groups.mDeviceGroupRV.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        groups.mDeviceGroupRV.layout(0, 0, 1080, 4000);
        int row = 0;
        while (groups.mDeviceGroup.get(row).getGroupItemData() != group(groups, "All Lights")) row++;
        groups.mDeviceGroupRV.findViewHolderForAdapterPosition(row + groups.mDeviceGroupAdapter.getHeaderLayoutCount())
                .itemView.findViewById(com.aliyun.iot.ilop.page.device.R.id.iv_device_group_switch_on).performClick();
        // Success means the cloud value of the new master is 1 after the tap.
        DevicePages.waitFor(() -> DevicePages.cloudValue("iot-light-2", "powerstate") == 1);
        assertEquals(1, DevicePages.cloudValue("iot-light-2", "powerstate"));
    }
}
