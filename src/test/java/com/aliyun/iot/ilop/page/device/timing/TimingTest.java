/*
 * Tests the plug's timer list and create page against the cloud stub, running under the app's own
 * application class. openTimers starts the loading page with only an iotId and returns the intent
 * it routes to, either the list or the create page. The tests toggle, edit and delete the stub's
 * one timer from its row, and refuse a timer when the list is full or when one action is unset.
 * Two tests unbind the plug so the cloud refuses its timers and check the toast and the timer's
 * state. Others change the product's LocalTimer spec through reflection before the page loads, so
 * the page builds its actions from the edited spec.
 */
package com.aliyun.iot.ilop.page.device.timing;

import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Timers: the plug's LocalTimer property is listed (under a bar naming the page), switched, edited and deleted from its row; a switch the cloud refuses leaves the timer as it was and says so; an edit the cloud refuses says so and Save tries again; a full list refuses a new timer; a new timer with one of its actions unset is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class TimingTest {

    @Before
    public void setUp() {
        Cloud.reset();
        // The singleton's cached iotId is cleared so every test loads the plug's timers again from
        // the freshly reset stub.
        LocalTimingApi.getInstance().iotId = null;
    }

    /** Opens the timers of the plug the way a panel does and returns the page that the loading page routes to. */
    private static Intent openTimers() throws InterruptedException {
        // Only iotId is put on the intent, as a single device's panel passes it; the loading page
        // fetches the timers itself.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TimingTranslucentAct.class);
        start.putExtra("iotId", "iot-plug-1");
        return next(Robolectric.buildActivity(TimingTranslucentAct.class, start).setup().get());
    }

    @Test
    public void theListShowsTheDevicesTimers() throws Exception {
        Intent list = openTimers();
        // The host "timinglist" shows the loading page found timers and routed to the list and not
        // to the create page.
        assertEquals("timinglist", list.getData().getHost());
        TimingListActivity listActivity = Robolectric.buildActivity(TimingListActivity.class, list).setup().get();
        // the bar names the page
        java.util.ArrayList<android.view.View> title = new java.util.ArrayList<>();
        listActivity.navigationBar.findViewsWithText(title, "Timers", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
        assertEquals(1, listActivity.adapter.getItemCount());
        // convertTime reads the first timer's cron minute and hour fields as a zero-padded "HH:mm"
        // time, here 07:30.
        assertEquals("07:30", LocalTimingApi.getInstance().convertTime(LocalTimingApi.getInstance().localTimerData.items.get(0).timer));

        // switched off, the list shows it off
        listActivity.presenter.triggerTimer(0);
        // The row's enable changes only once the cloud call returns, so it is polled.
        waitFor(() -> listActivity.adapter.list.get(0).enable == 0);
        assertEquals(0, listActivity.adapter.list.get(0).enable);
    }

    @Test
    public void aSwitchTheCloudRefusesLeavesTheTimerOn() throws Exception {
        TimingListActivity listActivity = Robolectric.buildActivity(TimingListActivity.class, openTimers()).setup().get();
        // the plug is taken off the account elsewhere: the cloud refuses its timers
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.2", java.util.Collections.singletonMap("iotId", "iot-plug-1"));
        listActivity.presenter.triggerTimer(0);
        // Idling lets the failed call's answer be handled before the timer and toast are checked.
        ShadowLooper.idleMainLooper();
        // Enable is still 1: a refused toggle is not kept locally.
        assertEquals(1, LocalTimingApi.getInstance().localTimerData.items.get(0).enable);
        // and the user is told the change was not saved
        assertEquals(listActivity.getString(com.aliyun.iot.ilop.page.device.R.string.home_save_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullSlotListRefusesANewTimerAndTheRepeatFieldIsNamed() throws Exception {
        // Only the side effect matters here: the singleton now holds the plug's timers and spec.
        openTimers();
        LocalTimingApi api = LocalTimingApi.getInstance();
        assertEquals(5, api.getLocalTimerMaxSize());
        // Marking every slot valid leaves no free slot among the five.
        for (LocalTimerData.LocalTimer timer : api.localTimerData.items) {
            timer.valid = 1;
        }
        java.util.Map<String, Object> property = new java.util.HashMap<>();
        property.put("powerstate", 1);
        // With no free slot createLocalTimer returns false; the other arguments are null because
        // they do not matter when it is refused.
        assertFalse(api.createLocalTimer(null, property, "0 8 * * *", null));

        android.content.Context context = RuntimeEnvironment.getApplication();
        // The day-of-week field "6,7" is turned into the weekend preset, with its value kept as
        // "6,7".
        TimingCreateMode.NameValueItem weekend = api.convertCron2Repeat(context, "0 8 * * 6,7");
        assertEquals("6,7", weekend.value);
        assertEquals(context.getString(com.aliyun.iot.ilop.page.device.R.string.scene_weekend), weekend.name);
        // A cron of only three fields has no day-of-week field and is read as a one-time timer,
        // value "*".
        TimingCreateMode.NameValueItem once = api.convertCron2Repeat(context, "0 8 *");
        assertEquals("*", once.value);
        assertEquals(context.getString(com.aliyun.iot.ilop.page.device.R.string.scene_execute_once), once.name);
    }

    @Test
    public void aTimersDecimalValueIsKeptWhenItsDialogOpens() throws Exception {
        // the plug's timers also set a decimal level; its timer is saved at 0.5
        for (Object product : (com.alibaba.fastjson.JSONArray) org.robolectric.util.ReflectionHelpers.getField(Cloud.get(), "products")) {
            for (Object property : ((com.alibaba.fastjson.JSONObject) product).getJSONArray("properties")) {
                if ("LocalTimer".equals(((com.alibaba.fastjson.JSONObject) property).getString("identifier"))) {
                    ((com.alibaba.fastjson.JSONObject) property).getJSONObject("dataType").getJSONObject("specs").getJSONObject("item").getJSONArray("specs").add(com.alibaba.fastjson.JSON.parseObject(
                            "{\"identifier\":\"level\",\"name\":\"Level\",\"dataType\":{\"type\":\"double\",\"specs\":{\"min\":\"0\",\"max\":\"1\",\"step\":\"0.5\"}}}"));
                }
            }
        }
        java.util.Map<String, Object> set = new java.util.HashMap<>();
        set.put("iotId", "iot-plug-1");
        // Targets names only level, so this stored timer sets only the level, at 0.5.
        set.put("items", com.alibaba.fastjson.JSON.parseObject("{\"LocalTimer\":[{\"Timer\":\"30 7 * * *\",\"Enable\":1,\"IsValid\":1,\"Targets\":\"level\",\"level\":0.5}]}"));
        Cloud.get().handle("/thing/properties/set", "1.0.0", set);
        TimingListActivity listActivity = Robolectric.buildActivity(TimingListActivity.class, openTimers()).setup().get();
        // editTimer(0) starts the create page to edit row 0; its intent is taken from the list's
        // shadow.
        listActivity.presenter.editTimer(listActivity, 0);
        TimingCreateAct edit = Robolectric.buildActivity(TimingCreateAct.class, org.robolectric.Shadows.shadowOf(listActivity).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView names = edit.findViewById(com.aliyun.iot.ilop.page.device.R.id.property_name_ly);
        // Measuring with 0 specs and laying out at 1000 by 2000 gives the action list a size, so
        // its rows get view holders.
        names.measure(0, 0);
        names.layout(0, 0, 1000, 2000);
        // The last row is the level action added to the spec above, and tapping it opens its
        // dialog.
        names.findViewHolderForAdapterPosition(names.getAdapter().getItemCount() - 1).itemView.performClick();
        // the level wheel opens on 0.50 and leaves the timer's level as it was
        assertEquals(0.5, ((Number) edit.localTimer.property.get("level")).doubleValue(), 0.001);
    }

    @Test
    public void aNewTimerWithOneOfItsTwoActionsLeftUnsetIsRefusedAskingForEach() throws Exception {
        // the plug's timers set its switch and a child lock, with no Targets list: a timer sets both
        for (Object product : (com.alibaba.fastjson.JSONArray) org.robolectric.util.ReflectionHelpers.getField(Cloud.get(), "products")) {
            for (Object property : ((com.alibaba.fastjson.JSONObject) product).getJSONArray("properties")) {
                if ("LocalTimer".equals(((com.alibaba.fastjson.JSONObject) property).getString("identifier"))) {
                    com.alibaba.fastjson.JSONArray specs = ((com.alibaba.fastjson.JSONObject) property).getJSONObject("dataType")
                            .getJSONObject("specs").getJSONObject("item").getJSONArray("specs");
                    // With Targets removed there is no list of chosen actions, so every action in
                    // the spec is part of every timer.
                    specs.removeIf(spec -> "Targets".equals(((com.alibaba.fastjson.JSONObject) spec).getString("identifier")));
                    specs.add(com.alibaba.fastjson.JSON.parseObject(
                            "{\"identifier\":\"childlock\",\"name\":\"Child lock\",\"dataType\":{\"type\":\"bool\",\"specs\":{\"0\":\"Off\",\"1\":\"On\"}}}"));
                }
            }
        }
        TimingListActivity timers = Robolectric.buildActivity(TimingListActivity.class, openTimers()).setup().get();
        // the add button of the title bar opens a new timer, whose switch alone is set
        java.util.List<?> items = org.robolectric.util.ReflectionHelpers.getField(timers.navigationBar, "mItems");
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(items.get(0), "view")).performClick();
        TimingCreateAct create = Robolectric.buildActivity(TimingCreateAct.class, next(timers)).setup().get();
        // Only the switch is set; the child lock is left without a value.
        create.localTimer.property.put("powerstate", 1);
        assertTrue(com.aliyun.iot.ilop.page.device.DevicePages.clickText(create.findViewById(com.aliyun.iot.ilop.page.device.R.id.navigation_bar),
                create.getString(com.aliyun.iot.ilop.page.device.R.string.component_save)));
        // The page stays open because the save is refused.
        assertFalse(create.isFinishing());
        // the notice asks for the timer's actions, not for an action as if none were set
        String notice = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertEquals(create.getString(com.aliyun.iot.ilop.page.device.R.string.set_all_action), notice);
        assertTrue(notice, notice.contains("actions"));
    }

    /** The list's row at the position, laid out. */
    private static android.view.View row(TimingListActivity list, int position) {
        // The list is measured and laid out by hand so that findViewHolderForAdapterPosition finds
        // the row; without this it returns null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aTimerEditedFromItsRowIsSavedOnThePlug() throws Exception {
        TimingListActivity listActivity = Robolectric.buildActivity(TimingListActivity.class, openTimers()).setup().get();
        row(listActivity, 0).performClick();
        TimingCreateAct edit = Robolectric.buildActivity(TimingCreateAct.class, next(listActivity)).setup().get();
        // the timer now switches the plug off
        edit.localTimer.property.put("powerstate", 0);
        assertTrue(com.aliyun.iot.ilop.page.device.DevicePages.clickText(edit.findViewById(com.aliyun.iot.ilop.page.device.R.id.navigation_bar),
                edit.getString(com.aliyun.iot.ilop.page.device.R.string.component_save)));
        // The page finishes only after the cloud accepts the save, so it is polled.
        waitFor(edit::isFinishing);
        // The value is read from the stub's stored LocalTimer, not from the page.
        assertEquals(0, TimingGroupTest.timers("iot-plug-1").getJSONObject(0).getIntValue("powerstate"));
    }

    @Test
    public void anEditTheCloudRefusesIsToldAndASecondSaveTriesAgain() throws Exception {
        TimingListActivity listActivity = Robolectric.buildActivity(TimingListActivity.class, openTimers()).setup().get();
        row(listActivity, 0).performClick();
        TimingCreateAct edit = Robolectric.buildActivity(TimingCreateAct.class, next(listActivity)).setup().get();
        // the plug is taken off the account elsewhere: the cloud refuses its timers
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.2", java.util.Collections.singletonMap("iotId", "iot-plug-1"));
        // The toast count is taken first so that each tap must add exactly one failure toast.
        int before = org.robolectric.shadows.ShadowToast.shownToastCount();
        for (int tap = 1; tap <= 2; tap++) {
            assertTrue(com.aliyun.iot.ilop.page.device.DevicePages.clickText(edit.findViewById(com.aliyun.iot.ilop.page.device.R.id.navigation_bar),
                    edit.getString(com.aliyun.iot.ilop.page.device.R.string.component_save)));
            // A new effectively final variable is made on each pass so the lambda can read it.
            int shown = before + tap;
            waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == shown);
            assertEquals(shown, org.robolectric.shadows.ShadowToast.shownToastCount());
            assertEquals(edit.getString(com.aliyun.iot.ilop.page.device.R.string.home_save_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // Both refused saves leave the edit page open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aTimerDeletedFromItsRowLeavesThePlugAndTheList() throws Exception {
        TimingListActivity listActivity = Robolectric.buildActivity(TimingListActivity.class, openTimers()).setup().get();
        // a long press asks first; Delete takes the timer off
        row(listActivity, 0).performLongClick();
        assertTrue(com.aliyun.iot.ilop.page.device.DevicePages.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                listActivity.getString(com.aliyun.iot.ilop.page.device.R.string.ali_sdk_openaccount_text_delete)));
        waitFor(() -> listActivity.adapter.getItemCount() == 0);
        assertEquals(0, listActivity.adapter.getItemCount());
        // Deleting marks the slot invalid (IsValid 0) in the stored array instead of removing it,
        // and the list shows no invalid slot, so its count is 0.
        assertEquals(0, TimingGroupTest.timers("iot-plug-1").getJSONObject(0).getIntValue("IsValid"));
    }
}
