/*
 * Walks a plug group's timers from start to end against the in-process cloud stub. It gives one
 * plug an empty timer list, makes a control group of that plug and a second one, and opens the
 * timing flow from the group's panel with the options the panel itself builds. It saves a first
 * timer and then switches that timer off from the list. The static timers helper reads a device's
 * LocalTimer array straight from the stub, and TimingTest reuses it to check what reached the
 * plug.
 */
package com.aliyun.iot.ilop.page.device.timing;

import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Timers of a plug group, opened from the group's panel on the Home tab's groups tab: the first timer, made on the page the timers open on, leaves the timer list working on the group. */
@RunWith(RobolectricTestRunner.class)
public class TimingGroupTest {

    @Before
    public void setUp() {
        Cloud.reset();
        // LocalTimingApi is a process-wide singleton, so an iotId cached by an earlier test would
        // otherwise make this test's pages skip loading their own device.
        LocalTimingApi.getInstance().iotId = null;
    }

    /** A device's timers as the cloud keeps them. */
    static JSONArray timers(String iotId) {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        // getData is cast to a JSONObject keyed by property identifier, and LocalTimer keeps its
        // array under "value"; a device with no LocalTimer entry would throw here.
        return ((JSONObject) Cloud.get().handle("/thing/properties/get", "1.0.0", p).getData())
                .getJSONObject("LocalTimer").getJSONArray("value");
    }

    @Test
    public void theFirstTimerOfAGroupOpensAListThatSwitchesTheGroupsTimer() throws Exception {
        // the plug has no timer yet; it and the shared plug make a group
        JSONObject items = new JSONObject();
        items.put("LocalTimer", new JSONArray());
        Map<String, Object> set = new HashMap<>();
        set.put("iotId", "iot-plug-1");
        set.put("items", items);
        // With an empty LocalTimer the loading page has no timer to list, which is why it later
        // routes to the create page (host "timing_create") instead of the list.
        Cloud.get().handle("/thing/properties/set", "1.0.0", set);
        Map<String, Object> group = new HashMap<>();
        group.put("homeId", "home-1");
        group.put("name", "Plugs");
        group.put("productKey", "a1WifiPlug");
        group.put("iotIdList", Arrays.asList("iot-plug-1", "iot-plug-2"));
        // The group id taken from the stub's answer is what the panel must later hand on as
        // controlGroupId.
        String groupId = ((JSONObject) Cloud.get().handle("/living/home/controlgroup/create", "1.0.0", group).getData()).getString("controlGroupId");

        // the group's panel, tapped on the groups tab of a signed-in start, opens its timers with what it was handed:
        // without a timer, the new timer's page
        BHARootActivity panel = DevicePages.groupPanel("Plugs");
        // The options are reparsed from their string form into a fastjson object, so they can be
        // read here and spliced as JSON into the open call below.
        JSONObject options = JSONObject.parseObject(DevicePages.panelOptions(panel).toString());
        assertEquals(groupId, options.getString("controlGroupId"));
        // The argument list is the timing URL, the panel's options and an empty object, and
        // options.toString() writes the options as JSON text.
        DevicePages.callPanel(panel, "RnBoneSDK", "RnBoneService", "open", "[\"https://com.aliyun.iot.ilop/page/device/timing\"," + options + ",{}]");
        // The loading page is built from the intent the panel started, and next gives the intent
        // that page starts in turn.
        Intent create = next(Robolectric.buildActivity(TimingTranslucentAct.class, next(panel)).setup().get());
        assertEquals("timing_create", create.getData().getHost());
        TimingCreateAct page = Robolectric.buildActivity(TimingCreateAct.class, create).setup().get();
        page.localTimer.property.put("powerstate", 1);
        ReflectionHelpers.callInstanceMethod(page, "saveTimer");
        Intent list = next(page);
        // Saving is asynchronous; once the second plug's list has five entries, the saved slot
        // list has reached the plug that was not opened.
        waitFor(() -> timers("iot-plug-2").size() == 5);

        // switching the timer off in the list reaches both plugs of the group
        TimingListActivity timers = Robolectric.buildActivity(TimingListActivity.class, list).setup().get();
        // Row 0 is the timer just made, which is enabled, so toggling it sends Enable 0 to every
        // plug of the group.
        timers.presenter.triggerTimer(0);
        waitFor(() -> timers("iot-plug-2").getJSONObject(0).getIntValue("Enable") == 0);
        assertEquals(0, timers("iot-plug-1").getJSONObject(0).getIntValue("Enable"));
        assertEquals(0, timers("iot-plug-2").getJSONObject(0).getIntValue("Enable"));
        // The adapter changes only after the cloud answers on a later looper pass, so it is waited
        // for and not read at once.
        waitFor(() -> timers.adapter.list.get(0).enable == 0);
        assertEquals(0, timers.adapter.list.get(0).enable);
    }
}
