/*
 * Runs the Smart tab's automation and scene pages against the in-process cloud stub, driven
 * through the SmartTab helper. openCreate and openEdit swap the page field to the activity in
 * front, and tap, top and assertBarShows all act on that page. Tests pick conditions and actions
 * by tapping visible text, then save and check the JSON the stub stored. Some take routes out of
 * CloudTestSupport.routes() or unregister the intelligence module to make a page or fetch fail,
 * then put them back. onAPhoneSetTo runs steps under another default locale, and two layout tests
 * use native graphics on a plain application.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.await;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.cloudScenes;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.createScene;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.firstCloudScene;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.scrollUpAndDownUntil;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.iot.ilop.page.scene.action.auto.ChooseAutoFragment;
import com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneFragment;
import com.aliyun.iot.ilop.page.scene.action.scene.ChooseScenePresenterImpl;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.AtmosphereQualityFragment;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.TemperatureView;
import com.aliyun.iot.ilop.page.scene.condition.device.ChooseDeviceFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.ChooseDevicePresenterImpl;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyEnumValueFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyNumberValueFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePeriodFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePointFragment;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneFragment;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.edit.automation.EditAutomationFragment;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneFragment;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.base.ModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * Automations (and a scene) made from the Smart tab through the condition and action pages (the condition kinds',
 * device list's, action kinds', scene and message pages' bars name them), saved to the cloud as picked, on a phone
 * set to Turkish or Arabic too; a saved device event condition's row on the edit page names its output and value; a
 * long scene or city name keeps its row's marks in the row, the city search lists only what the field holds, and the
 * device picker pulled down after its first page failed shows its list.
 */
// a tall screen, so that each page shows all its rows
@Config(qualifiers = "w411dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class AutomationPagesTest {
    /**
     * Set by openCreate, or directly in one test; openEdit reads the tab's lists from it.
     */
    private SmartTab smart;
    /**
     * The scene activity now in front; replaced on each create or edit page that is opened.
     */
    private SceneBaseActivity page;

    @Before
    public void setUp() throws Exception {
        Cloud.reset();
        // the device shadow lives once a process: a page run earlier (BoneRhythmTest's rhythm, a home
        // list) leaves the mesh lights' net types there (Bluetooth only), and the pages choosing a
        // device then refuse them as Bluetooth devices; it starts empty, as on a new start of the app
        for (java.lang.reflect.Field field : DeviceShadowMgr.class.getDeclaredFields()) {
            if (java.util.Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(DeviceShadowMgr.getInstance())).clear();
            }
        }
    }

    /** The + of the Smart tab's automation list opens the create page. */
    private CreateAutomationFragment openCreateAutomation() throws Exception {
        // Index 1 of the tab's pager is the automation list.
        return (CreateAutomationFragment) openCreate(1);
    }

    /** The + of the Smart tab's scene (0) or automation (1) list opens the create page. */
    private AFragment openCreate(int list) throws Exception {
        smart = SmartTab.open();
        // The + adds to whichever list the pager shows, so the page is chosen first.
        smart.tab.mViewPager.setCurrentItem(list);
        shadowOf(Looper.getMainLooper()).idle();
        smart.tab.addSceneIV.performClick();
        // The + starts CreateSceneActivityScene for both lists, and only the fragment it opens on
        // differs.
        Intent create = shadowOf(smart.main).getNextStartedActivity();
        page = Robolectric.buildActivity(CreateSceneActivityScene.class, create).setup().get();
        // Idling lets the first fragment attach before top reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return top();
    }

    private AFragment top() {
        return SmartTab.top(page);
    }

    /** The bar of the page on top shows this title. */
    private void assertBarShows(int title) {
        // find returns null when no view under the bar shows that text.
        assertNotNull(SmartTab.find(((SceneBaseFragment) top()).getTopBar(), page.getString(title)));
    }

    /** Saves the create page, confirms, and waits for the page to close. */
    private void saveAndConfirm() throws Exception {
        tap(R.string.component_save);
        // Saving asks for a name in a dialog, and OK confirms it.
        tapDialog(page.getString(R.string.component_ok));
        // The page finishes only after the cloud save answers, so it is polled.
        await(page::isFinishing);
    }

    /** The list's first row opens the edit page, once the list shows its three rows; its top page. */
    private AFragment openEdit(RefreshRecycleFragment list) throws Exception {
        // The saved item's row is at position 1, after the list's first entry, so three entries
        // mean the list has loaded it.
        await(() -> list.getmRecycleListAdapter().getList().size() == 3);
        list.getmRecycleView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling 2 s of clock runs the click's delayed work, which starts the edit activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page = Robolectric.buildActivity(EditSceneActivityScene.class, shadowOf(smart.main).getNextStartedActivity()).setup().get();
        return top();
    }

    /** Drags the wheel down, as a finger does, until it shows the value. */
    /** The list scrolled to its end twenty times, the main looper idled after each. */
    private static void scrollToEndRepeatedly(RecyclerView rows) {
        // Twenty passes give the list's load-more enough chances to ask for its next page and fail
        // while a route or module is missing.
        for (int i = 0; i < 20; i++) {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the refresh layout calls once pulled down (its spinner's animation doesn't run here). */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is SwipeRefreshLayout's private listener; calling onRefresh on it does what a
        // finished pull would do.
        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(layout)).onRefresh();
    }

    private static void dragDownTo(ILopWheelView<Integer> wheel, int value) {
        // Every event uses one timestamp; the drag is a down at y 0, moves 1 px at a time, then an
        // up where the wheel stopped.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        int y = 0;
        // The loop stops at the value or after 100000 px, so a wheel that never reaches it cannot
        // loop forever.
        while (wheel.getSelectedItemData() != value && y < 100000) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, ++y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** A new automation's outdoor temperature condition, on its city page. */
    private void openCitySearch() throws Exception {
        // The add-condition row, then the outdoor temperature kind, then its switch-city row,
        // leave the city search on top.
        openCreateAutomation().createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_outdoor_temprature);
        tap(R.string.scene_switch_city);
    }

    private void tap(int textId) throws Exception {
        SmartTab.tap(page, page.getString(textId));
    }

    private void tap(String text) throws Exception {
        SmartTab.tap(page, text);
    }

    /**
     * Like Runnable, but its steps may throw the checked exceptions tap throws.
     */
    private interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the phone set to the language, then sets the phone back. */
    private static void onAPhoneSetTo(java.util.Locale language, Steps steps) throws Exception {
        java.util.Locale phone = java.util.Locale.getDefault();
        // The default locale is process-wide, so it is restored in finally even when a step fails.
        java.util.Locale.setDefault(language);
        try {
            steps.run();
        } finally {
            java.util.Locale.setDefault(phone);
        }
    }

    @Test
    public void timePointAndDeviceStatusWithASceneToRunAreSavedAsPickedOnTheirPages() throws Exception {
        // The id of Evening is kept to compare with the saved action; 40 more scenes make 41,
        // which with 20 a page fill two pages and leave one for a third.
        String evening = createScene("Evening", "0", null);
        for (int i = 0; i < 40; i++) {
            createScene(String.format(java.util.Locale.US, "S%02d", i), "0", null);
        }
        CreateAutomationFragment automation = openCreateAutomation();

        // time point: 7:30 on Mondays and Wednesdays
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_set_time_point);
        SetTimePointFragment time = (SetTimePointFragment) top();
        // The selector is set directly instead of being scrolled.
        time.mTimeSelector.setHour(7);
        time.mTimeSelector.setMinute(30);
        tap(R.string.scene_week_monday);
        tap(R.string.scene_week_wednesday);
        tap(R.string.component_save);
        assertTrue(top() instanceof CreateAutomationFragment);
        // Each saved condition page adds one entry to the presenter's list.
        assertEquals(1, automation.presenter.getTcaConditionOrTriggerList().size());

        // device status: the ceiling light's power turns on (the condition kinds' and the devices' bars name their pages)
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertBarShows(R.string.scene_add_condition_title);
        tap(R.string.scene_device_status);
        assertBarShows(R.string.scene_choose_device_title);
        // Devices, properties and values are tapped by the names the stub gives them.
        tap("Ceiling Light");
        tap("Power");
        tap("On");
        assertTrue(top() instanceof CreateAutomationFragment);
        assertEquals(2, automation.presenter.getTcaConditionOrTriggerList().size());

        // run the scene "Evening" (the action kinds' bar names its page)
        automation.createAutoActionCSL.titileAddRootView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertBarShows(R.string.scene_add_action_title);
        tap(R.string.scene_execute_scene);
        // its bar names the page
        assertBarShows(R.string.scene_choose_scene);
        // the scene list's third page fails to come (the scene module gone); scrolled up and to its
        // end again, the list asks for its third page again; pulled to refresh, it starts again from its
        // first page and goes on to all its scenes again, each once
        ChooseSceneFragment choose = (ChooseSceneFragment) top();
        ChooseScenePresenterImpl scenes = (ChooseScenePresenterImpl) choose.mPresenter;
        RecyclerView rows = choose.mRefreshLayout.getRecyclerView();
        // Each poll scrolls to the end, so the list keeps asking for pages until the first two, 40
        // scenes, are in.
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return choose.mSceneList.size() == 40;
        });
        IIntelligenceModule module = ModuleManager.getInstance().getModule(IIntelligenceModule.class);
        // With the module unregistered the third page's request fails; it is registered again once
        // the failures have happened.
        ModuleManager.getInstance().UnRegisterModule(IIntelligenceModule.class);
        scrollToEndRepeatedly(rows);
        ModuleManager.getInstance().registerModule(IIntelligenceModule.class, module);
        // The third page brings the one remaining scene, making 41.
        scrollUpAndDownUntil(rows, () -> choose.mSceneList.size() == 41);
        pull(choose.mRefreshLayout);
        // A pull starts again from page 1.
        assertEquals(1, scenes.pageNum);
        // pageNum 3 with 41 entries means the reload went through all three pages again.
        scrollUpAndDownUntil(rows, () -> scenes.pageNum == 3 && choose.mSceneList.size() == 41);
        java.util.Set<String> listed = new java.util.HashSet<>();
        // The ids go into a set, so a scene listed twice would make it smaller than 41.
        for (com.aliyun.iot.modules.api.intelligence.response.Intelligence listedScene : choose.mSceneList) listed.add(listedScene.id);
        assertEquals(41, listed.size());
        // the row that opened this list names what it lists: the home's scenes (catalog 0), no automation
        assertFalse(page.getString(R.string.scene_execute_scene).toLowerCase(java.util.Locale.US).contains("automation"));
        // The list is scrolled back so the Evening row is laid out for the tap.
        rows.scrollToPosition(0);
        // a new scene action is taken on its row's tap (the page has no save button)
        tap("Evening");
        assertEquals(1, automation.presenter.getTcaActionList().size());

        // the climate sensor's alarm service, its input set on the value page: its row shows the value
        automation.createAutoActionCSL.titileAddRootView.performClick();
        tap(R.string.scene_execute_device_action);
        tap("Climate Sensor");
        // its readings (read-only) are not offered as something to set: its one action, the alarm service, opens at once
        await(() -> SmartTab.find(top().getView(), "Alarm switch") != null);
        tap("Alarm switch");
        tap("On");
        // The row's sub text shows the value picked for the service's input.
        assertEquals("On", ((TextView) top().getView().findViewById(R.id.list_item_text_with_arrow_sub_tv)).getText().toString());
        tap(R.string.component_save);
        assertEquals(2, automation.presenter.getTcaActionList().size());

        saveAndConfirm();
        // Catalog "1" holds automations; this test saved exactly one.
        assertEquals(1, cloudScenes("1").size());
        JSONObject saved = firstCloudScene("1");
        JSONArray conditions = saved.getJSONArray("caConditions");
        // "30 7 * * 1,3" is minute 30, hour 7, on days 1 and 3, Monday and Wednesday.
        assertEquals("30 7 * * 1,3", conditions.getJSONObject(0).getJSONObject("params").getString("cron"));
        JSONObject power = conditions.getJSONObject(1).getJSONObject("params");
        // The stub's device name for the ceiling light.
        assertEquals("a0b1c2000001", power.getString("deviceName"));
        assertEquals("powerstate", power.getString("propertyName"));
        assertEquals(1, power.getIntValue("compareValue"));
        assertEquals(evening, saved.getJSONArray("actions").getJSONObject(0).getJSONObject("params").getString("sceneId"));
        JSONObject alarm = saved.getJSONArray("actions").getJSONObject(1).getJSONObject("params");
        assertEquals("SetAlarm", alarm.getString("serviceName"));
        // The alarm input On is sent as AlarmSwitch 1.
        assertEquals(1, alarm.getJSONObject("serviceArgs").getIntValue("AlarmSwitch"));

        // its row opens the edit page; the device condition's row, named by its device, reopens its value page
        EditAutomationFragment edit = (EditAutomationFragment) openEdit(smart.tab.mAutoSceneFragment);
        await(() -> edit.presenter.getTcaConditionOrTriggerList().size() == 2);
        // the service action's row names its service
        assertNotNull(SmartTab.find(edit.getView(), "Alarm"));
        tap("Ceiling Light");
        await(() -> top() instanceof SelectPropertyEnumValueFragment);
        // opened at the saved value, named as the cloud names it
        SelectPropertyEnumValueFragment value = (SelectPropertyEnumValueFragment) top();
        // The checked position in the value list is the saved value, read by its name.
        assertEquals("On", value.mValueList.get(value.mAdapter.getCheckedItemPosition()).getValue());
    }

    /** The climate sensor raises an alert event with two outputs: its level, then its door. */
    private static void giveTheSensorAnAlertEvent() {
        JSONObject sensor = null;
        for (Object product : (JSONArray) ReflectionHelpers.getField(Cloud.get(), "products")) {
            // If the stub had no a1ClimateSensor product, sensor would stay null and the put below
            // would throw.
            if ("a1ClimateSensor".equals(((JSONObject) product).getString("productKey"))) sensor = (JSONObject) product;
        }
        // The product's events are replaced by one Alert event with two outputs, Level (enum) and
        // Door (bool).
        sensor.put("events", JSONArray.parseArray(
                "[{\"identifier\": \"Alert\", \"name\": \"Alert\", \"type\": \"alert\", \"outputData\": ["
                + "{\"identifier\": \"Level\", \"name\": \"Level\", \"dataType\": {\"type\": \"enum\", \"specs\": {\"1\": \"Low\", \"2\": \"High\"}}},"
                + "{\"identifier\": \"Door\", \"name\": \"Door\", \"dataType\": {\"type\": \"bool\", \"specs\": {\"0\": \"Closed\", \"1\": \"Opened\"}}}]}]"));
    }

    @Test
    public void aDeviceEventConditionOnTheEventsSecondOutputReopensItsValuePage() throws Exception {
        giveTheSensorAnAlertEvent();
        CreateAutomationFragment automation = openCreateAutomation();

        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_device_status);
        // the sensor's functions cannot be fetched: a notice, the spinner gone, the list kept; tapped again, they show
        Object abilities = CloudTestSupport.routes().remove("/iotid/scene/ability/tsl/list");
        // Toasts are reset so the await below waits for this failure's toast only.
        org.robolectric.shadows.ShadowToast.reset();
        tap("Climate Sensor");
        // Done when a toast has shown and no dialog, such as the loading spinner, is still
        // showing.
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        CloudTestSupport.routes().put("/iotid/scene/ability/tsl/list", abilities);
        assertTrue(top() instanceof ChooseDeviceFragment);
        tap("Climate Sensor");
        await(() -> SmartTab.find(top().getView(), "Alert") != null);
        // a condition reads properties and events: the alarm service is not offered
        assertNull(SmartTab.find(top().getView(), "Alarm"));
        tap("Alert");
        // Door is the event's second output; Opened is its value 1.
        tap("Door");
        tap("Opened");
        assertEquals(1, automation.presenter.getTcaConditionOrTriggerList().size());

        // the condition's row, named by its device, reopens the door's value page
        tap("Climate Sensor");
        assertTrue(top() instanceof SelectPropertyEnumValueFragment);
    }

    @Test
    public void aSavedDeviceEventConditionsRowOnTheEditPageNamesItsOutputAndValue() throws Exception {
        giveTheSensorAnAlertEvent();
        // an automation whose condition is the alert event's door opened, as the create page saves it
        JSONObject door = JSONObject.parseObject("{\"uri\": \"condition/device/event\", \"params\": {\"productKey\": \"a1ClimateSensor\","
                + " \"deviceName\": \"sensor01\", \"eventCode\": \"Alert\", \"propertyName\": \"Door\", \"compareType\": \"==\", \"compareValue\": 1}}");
        // (its second light is gone from the account)
        String id = createScene("Door alert", "1", JSONArray.parseArray("[{\"uri\": \"action/device/setProperty\", \"params\":"
                + " {\"iotId\": \"iot-light-1\", \"propertyName\": \"powerstate\", \"propertyValue\": 1}},"
                + " {\"uri\": \"action/device/setProperty\", \"params\": {\"iotId\": \"iot-gone\", \"propertyName\": \"powerstate\", \"propertyValue\": 1}}]"));
        // The update makes the scene a CA automation that has the door condition, with mode all.
        Cloud.get().handle("/living/scene/update", "1.0.0", java.util.Map.of("sceneId", id, "sceneType", "CA", "mode", "all", "caConditions", List.of(door)));
        smart = SmartTab.open();
        // Page 1 of the pager is the automation list.
        smart.tab.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        EditAutomationFragment edit = (EditAutomationFragment) openEdit(smart.tab.mAutoSceneFragment);
        await(() -> edit.presenter.getTcaConditionOrTriggerList().size() == 1);
        // the condition's row reads as the create page showed it, not blank
        await(() -> SmartTab.find(edit.getView(), "Door - Opened") != null);
        // and the page says a device of it is gone
        assertEquals(page.getString(R.string.scene_device_invalid_tips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDevicePickerPulledToRefreshAfterItsLastPageGoesOnToItsLaterPagesAgain() throws Exception {
        Cloud cloud = Cloud.get();
        // Forty more plugs, plug10 to plug49, are bound so the picker needs more than two pages of
        // 20.
        for (int i = 10; i < 50; i++) {
            com.aliyun.iot.ilop.page.device.DevicePages.bindReporting(cloud, "a1WifiPlug", "plug" + i, "token-" + i);
        }
        // The total comes from the stub's own first page of 20 and is the count every later check
        // expects; JSON.toJSON turns the data into a JSONObject whatever its type.
        int total = ((JSONObject) com.alibaba.fastjson.JSON.toJSON(cloud.handle("/scene/thing/list", "1.0.0",
                java.util.Map.of("homeId", "home-1", "pageNo", 1, "pageSize", 20)).getData())).getIntValue("total");
        CreateAutomationFragment automation = openCreateAutomation();
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        // the first page fails (the cloud cannot be reached): the page says so; pulled down, the list
        // comes in the error's place
        java.util.Map<String, Object> routes = CloudTestSupport.routes();
        // With the device list route gone, the picker's first page fails.
        Object thingList = routes.remove("/scene/thing/list");
        tap(R.string.scene_device_status);
        ChooseDeviceFragment choose = (ChooseDeviceFragment) top();
        RecyclerView rows = choose.mRefreshLayout.getRecyclerView();
        // Once the spinner stops the rows are hidden, the error view shown in their place.
        await(() -> !choose.mRefreshLayout.isRefreshing());
        assertFalse(rows.isShown());
        routes.put("/scene/thing/list", thingList);
        // The route is back before the pull, so the refreshed first page loads.
        pull(choose.mRefreshLayout);
        await(() -> !choose.mDeviceList.isEmpty());
        assertTrue(rows.isShown());
        // the third page fails once; scrolled up and to its end again, the list asks for it again and
        // goes on to all its devices, each once
        await(() -> choose.mDeviceList.size() == 40);
        routes.remove("/scene/thing/list");
        scrollToEndRepeatedly(rows);
        routes.put("/scene/thing/list", thingList);
        // Scrolling up and down re-triggers load-more until the failed page comes and the rest
        // follow.
        scrollUpAndDownUntil(rows, () -> choose.mDeviceList.size() == total);
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet d : choose.mDeviceList) listed.add(d.getIotId());
        assertEquals(total, listed.size());
        // pulled down (what the refresh layout calls; its spinner's animation doesn't run here), the list
        // starts again from its first page and, scrolled to its end, goes on to all its devices
        pull(choose.mRefreshLayout);
        ChooseDevicePresenterImpl devices = (ChooseDevicePresenterImpl) choose.mPresenter;
        // A pull restarts paging at page 1.
        assertEquals(1, devices.pageNum);
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            // (total + 19) / 20 is the page count rounded up; for example 43 devices need (43 +
            // 19) / 20 = 3 pages.
            return devices.pageNum == (total + 19) / 20 && choose.mDeviceList.size() == total;
        });
        assertEquals(total, choose.mDeviceList.size());
        // a device chosen while the cloud cannot give its abilities says so
        Object tsl = routes.remove("/iotid/scene/ability/tsl/list");
        org.robolectric.shadows.ShadowToast.reset();
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0's tap asks for the device's abilities, whose route is now missing.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the stub's own text for a missing route.
        assertEquals("API not found: /iotid/scene/ability/tsl/list", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        routes.put("/iotid/scene/ability/tsl/list", tsl);
    }

    @Test
    public void aCitySearchTheCloudCannotAnswerEndsInItsNoCityText() throws Exception {
        openCitySearch();
        // the cloud cannot answer the search: tried once more, the page then says no city was found
        // (the main looper is run task by task, as a search tried again for ever never lets it idle)
        java.util.Map<String, Object> routes = CloudTestSupport.routes();
        // With the weather location route gone, the search cannot be answered.
        Object query = routes.remove("/living/scene/weather/location/query");
        android.view.View city = top().getView();
        ((EditText) city.findViewById(R.id.fragment_switch_city_search_et)).setText("Shang");
        // Runs at most 500 main looper tasks until the looper is idle; idle() would not return if
        // the search were retried without end.
        for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        routes.put("/living/scene/weather/location/query", query);
        // The no-city text is shown once the search gives up.
        assertEquals(android.view.View.VISIBLE, city.findViewById(R.id.fragment_switch_city_empty_tv).getVisibility());
    }

    // The two checks below measure text, which needs native graphics; they run on a plain application, as the
    // app's own start loads the music visualizer's native library, which one test process loads only once.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = android.app.Application.class)
    public void aSceneToRunWithALongNameEndsBeforeItsRowsMarks() {
        // The scene is built by hand, so no cloud call is made.
        com.aliyun.iot.modules.api.intelligence.response.Intelligence scene = new com.aliyun.iot.modules.api.intelligence.response.Intelligence();
        scene.name = "Evening lights of the living room, sofa and the big hall";
        scene.enable = true;
        com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneAdapter adapter =
                new com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneAdapter(new java.util.ArrayList<>(java.util.List.of(scene)));
        // The check mark is shown on row 0, so it takes room in the laid-out row.
        adapter.setNeedShowCheckImg(true);
        adapter.setCheckedItemIndex(0);
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The list sits in a plain activity with a linear layout manager, so its one row gets a
        // real layout with measured text.
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        rows.setAdapter(adapter);
        activity.setContentView(rows);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup row = (android.view.ViewGroup) rows.getChildAt(0);
        TextView text = row.findViewById(R.id.choose_scene_tv);
        assertEquals(scene.name, text.getText().toString());
        // the name wraps before the chosen row's check mark at the row's end
        assertTrue(text.getRight() <= row.findViewById(R.id.choose_scene_check_iv).getLeft());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = android.app.Application.class)
    public void aChosenCityWithALongNameKeepsTheCityRowsLabelAndArrowInTheRow() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Only the atmosphere page's layout is inflated, without its fragment or cloud calls.
        activity.setContentView(R.layout.scene_fragment_atmosphere_quality);
        android.view.ViewGroup row = activity.findViewById(R.id.fragment_atmosphere_param_current_city_ll);
        TextView city = activity.findViewById(R.id.fragment_atmosphere_param_city_tv);
        // a city of 40 letters, as the page shows the one chosen on the city page
        city.setText("Shanghai Pudong New Area Lujiazui Street");
        shadowOf(Looper.getMainLooper()).idle();
        // The row's child 0 is its label and child 2 its arrow.
        TextView label = (TextView) row.getChildAt(0);
        // the row's label stays on one line, the city ends before the arrow, the arrow inside the row
        assertEquals(1, label.getLineCount());
        assertEquals(1, city.getLineCount());
        assertTrue(city.getRight() <= row.getChildAt(2).getLeft());
        // The arrow's right edge stays inside the row's end padding.
        assertTrue(row.getChildAt(2).getRight() <= row.getWidth() - row.getPaddingEnd());
    }

    @Test
    public void aCitySearchInCapitalsOnAPhoneSetToTurkishFindsTheCity() throws Exception {
        openCitySearch();
        // Both the typing and the tap run under Turkish, so the search and its results are handled
        // in that locale.
        onAPhoneSetTo(new java.util.Locale("tr", "TR"), () -> {
            // the search ignores case as the cloud does, not in the phone's language ("SHANGHAI" is not "shanghaı")
            ((EditText) top().getView().findViewById(R.id.fragment_switch_city_search_et)).setText("SHANGHAI");
            tap("Shanghai");
        });
        // Back on the temperature page, the city row shows the city picked.
        assertEquals("Shanghai", ((TextView) top().getView().findViewById(R.id.fragment_atmosphere_param_city_tv)).getText().toString());
    }

    @Test
    public void aClearedCitySearchListsNothingWhenAnEarlierAnswerComesLate() throws Exception {
        openCitySearch();
        android.view.View city = top().getView();
        EditText search = city.findViewById(R.id.fragment_switch_city_search_et);
        // "Zzz" matches no city in the stub, so the empty text shows.
        search.setText("Zzz");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, city.findViewById(R.id.fragment_switch_city_empty_tv).getVisibility());
        // "Shang" typed and wiped before the cloud answers it: the field is blank, so is the page
        search.setText("Shang");
        // The answer to "Shang" comes after the field is cleared; the idle below runs it.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is listed and the empty text is hidden, as for a blank field.
        assertEquals(0, ((RecyclerView) city.findViewById(R.id.fragment_switch_city_rv)).getAdapter().getItemCount());
        assertEquals(android.view.View.GONE, city.findViewById(R.id.fragment_switch_city_empty_tv).getVisibility());
    }

    @Test
    public void timePeriodAndOutdoorTemperatureInAChosenCityWithAMessageAreSavedAsPicked() throws Exception {
        CreateAutomationFragment automation = openCreateAutomation();

        // time period: 9:00 to 17:30 on Fridays
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_time_period);
        SetTimePeriodFragment period = (SetTimePeriodFragment) top();
        // no day chosen is every day for a period (its row says so), not once as for a time point
        assertNotNull(SmartTab.find(period.getView(), page.getString(R.string.scene_time_period_repeat_title)));
        period.mBeginSelector.setHour(9);
        // The begin minute stays at its default, 0, as the saved "09:00" shows.
        period.mEndSelector.setHour(17);
        period.mEndSelector.setMinute(30);
        tap(R.string.scene_week_friday);
        tap(R.string.component_save);

        // outdoor temperature in Shanghai, chosen on the city page
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_outdoor_temprature);
        tap(R.string.scene_switch_city);
        ((EditText) top().getView().findViewById(R.id.fragment_switch_city_search_et)).setText("Shang");
        tap("Shanghai");
        assertEquals("Shanghai", ((TextView) top().getView().findViewById(R.id.fragment_atmosphere_param_city_tv)).getText().toString());
        // -20 °C dragged on the wheel reads -4 °F in Fahrenheit
        TemperatureView temperature = (TemperatureView) ((AtmosphereQualityFragment) top()).qualityView;
        dragDownTo(temperature.mDataWheel, -20);
        temperature.mUnitFTextView.performClick();
        // -20 °C is -20 × 9 / 5 + 32 = -4 °F.
        assertEquals(-4, temperature.getSelectValue());
        // Celsius is set back before saving.
        temperature.mUnitCTextView.performClick();
        // above -5 °C
        ((TemperatureView) ((AtmosphereQualityFragment) top()).qualityView).setSelection(45);
        tap(R.string.component_save);
        assertEquals(2, automation.presenter.getTcaConditionOrTriggerList().size());
        // outdoor humidity in Shanghai, at the page's 40 %
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_outdoor_humidity);
        tap(R.string.scene_switch_city);
        ((EditText) top().getView().findViewById(R.id.fragment_switch_city_search_et)).setText("Shang");
        tap("Shanghai");
        // Humidity is saved at its default, 40.
        tap(R.string.component_save);

        // the home's only scene has lost its light: the list of scenes to run says there are none
        createScene("Hall", "0", JSONArray.parseArray("[{\"uri\":\"action/device/setProperty\",\"params\":"
                + "{\"iotId\":\"iot-gone\",\"propertyName\":\"powerstate\",\"propertyValue\":1}}]"));
        // fetched while the cloud cannot list scenes, the list says so; its retry then lists what there is
        Object query = CloudTestSupport.routes().remove("/living/scene/query");
        automation.createAutoActionCSL.titileAddRootView.performClick();
        tap(R.string.scene_execute_scene);
        await(() -> SmartTab.find(top().getView(), page.getString(R.string.component_load_error)) != null
                && SmartTab.find(top().getView(), page.getString(R.string.component_load_error)).isShown());
        CloudTestSupport.routes().put("/living/scene/query", query);
        tap(R.string.component_retry);
        // After the retry, the only scene is left out, so the list shows its no-scene text.
        await(() -> SmartTab.find(top().getView(), page.getString(R.string.scene_no_scene)) != null
                && SmartTab.find(top().getView(), page.getString(R.string.scene_no_scene)).isShown());
        // Two backs leave the scene list and then the action kinds page.
        page.onBackPressed();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // send a message
        automation.createAutoActionCSL.titileAddRootView.performClick();
        tap(R.string.scene_send_message);
        // its bar names the page
        assertBarShows(R.string.scene_send_message);
        // saved empty, the page says what is missing: no name is asked for here
        tap(R.string.component_save);
        // The stub's save with an empty message is refused with this toast and adds no action.
        assertEquals("This cannot be empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the save button takes one tap a second
        Thread.sleep(1100);
        ((EditText) top().getView().findViewById(R.id.fragment_send_message_et)).setText("Close the windows");
        tap(R.string.component_save);
        assertEquals(1, automation.presenter.getTcaActionList().size());

        // saved on a phone set to Arabic: the cloud still gets the times in Western digits
        onAPhoneSetTo(new java.util.Locale("ar", "EG"), this::saveAndConfirm);
        JSONObject saved = firstCloudScene("1");
        JSONObject range = saved.getJSONArray("caConditions").getJSONObject(0).getJSONObject("params");
        assertEquals("09:00", range.getString("beginDate"));
        assertEquals("17:30", range.getString("endDate"));
        // "5" is Friday.
        assertEquals("5", range.getString("repeat"));
        JSONObject weather = saved.getJSONArray("caConditions").getJSONObject(1).getJSONObject("params");
        // The stub's location id for Shanghai, as loc-1 is for Hangzhou in the sunset test.
        assertEquals("loc-2", weather.getString("locationId"));
        assertEquals("-5", weather.getString("compareValue"));
        JSONObject humidity = saved.getJSONArray("caConditions").getJSONObject(2);
        assertEquals("condition/ilop/weather/humidity", humidity.getString("uri"));
        assertEquals("40", humidity.getJSONObject("params").getString("compareValue"));
        assertEquals("Close the windows", saved.getJSONArray("actions").getJSONObject(0)
                .getJSONObject("params").getJSONObject("customData").getString("message"));

        // its row opens the edit page; the temperature's row reopens its page at -5 °C
        EditAutomationFragment edit = (EditAutomationFragment) openEdit(smart.tab.mAutoSceneFragment);
        await(() -> edit.presenter.getTcaConditionOrTriggerList().size() == 3);
        tap(R.string.scene_outdoor_temprature);
        assertEquals(-5, ((TemperatureView) ((AtmosphereQualityFragment) top()).qualityView).getSelectValue());
    }

    @Test
    public void eachComparisonANumberConditionOffersIsNamedOnItsRow() throws Exception {
        CreateAutomationFragment automation = openCreateAutomation();
        // offered starts at 1 so the first pass runs; that pass sets it to the number of
        // comparisons, so comparison i is saved once for every i.
        for (int offered = 1, i = 0; i < offered; i++) {
            automation.createAutoConditionCSL.titileAddRootView.performClick();
            tap(R.string.scene_device_status);
            tap("Bedside Light");
            tap("Brightness");
            SelectPropertyNumberValueFragment brightness = (SelectPropertyNumberValueFragment) top();
            offered = brightness.mCompareSymbolStrings.size();
            // setDefault(i) selects the i-th comparison on the wheel.
            brightness.mCompareWheel.setDefault(i);
            tap(R.string.component_save);
            List<?> conditions = automation.presenter.getTcaConditionOrTriggerList();
            // the row's word for the saved comparison (Util.compareSymbolToString), never blank
            String symbol = ((DevicePropertyAction) conditions.get(conditions.size() - 1)).getCompareSymbol();
            assertFalse(symbol, Util.compareSymbolToString(symbol).isEmpty());
        }
        // left by its bar's back with these conditions, the page asks first; its leave item closes it, nothing saved
        tap("<");
        tapDialog(page.getString(R.string.scene_create_scene_back_back));
        // The page both finishes and saves nothing, so the cloud has no automation.
        assertTrue(page.isFinishing() && cloudScenes("1").isEmpty());
    }

    @Test
    public void theClimateSensorsNumberConditionsOnAPhoneSetToTurkishOpenTheirPickerAndReachTheCloudAsPicked() throws Exception {
        CreateAutomationFragment automation = openCreateAutomation();
        // Turkish lower-cases "INT" to "ınt" and writes decimals with a comma
        onAPhoneSetTo(new java.util.Locale("tr", "TR"), () -> {
            automation.createAutoConditionCSL.titileAddRootView.performClick();
            tap(R.string.scene_device_status);
            tap("Climate Sensor");
            // the humidity is an INT property: its type reaches the page as "int", which opens the number picker
            tap("Humidity");
            assertTrue(String.valueOf(top()), top() instanceof SelectPropertyNumberValueFragment);
            // Back to the sensor's property list to pick the next property.
            page.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // the temperature (-40 to 80 °C by 0.1) above 22.5, then the bedside light's brightness
            tap("Temperature");
            SelectPropertyNumberValueFragment temperature = (SelectPropertyNumberValueFragment) top();
            // Entry 625 on a wheel from -40 by 0.1 is -40 + 625 × 0.1 = 22.5.
            temperature.mWheelView.setDefault(625);
            tap(R.string.component_save);
            automation.createAutoActionCSL.titileAddRootView.performClick();
            tap(R.string.scene_execute_device_action);
            tap("Bedside Light");
            tap("Brightness");
            tap(R.string.component_save);
            saveAndConfirm();
        });
        JSONObject condition = firstCloudScene("1").getJSONArray("caConditions").getJSONObject(0).getJSONObject("params");
        assertEquals("CurrentTemperature", condition.getString("propertyName"));
        // "22.5" is sent with a dot even though Turkish writes a comma.
        assertEquals("22.5", condition.getString("compareValue"));
    }

    @Test
    public void sunsetWithALightBrightnessAreSavedAsPickedAndTheBrightnessIsEditedOnItsPage() throws Exception {
        CreateAutomationFragment automation = openCreateAutomation();

        // the phone is in Shanghai: the page shows the city it is in, and Hangzhou is then chosen
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location shanghai = new Location(LocationManager.NETWORK_PROVIDER);
        shanghai.setLatitude(31.23);
        shanghai.setLongitude(121.47);
        // The simulated fix at Shanghai's coordinates is what the page turns into a city name
        // through the stub.
        shadowOf(locationManager).simulateLocation(shanghai);
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_sunrise_and_sunset);
        await(() -> "Shanghai".equals(((TextView) top().getView().findViewById(R.id.fragment_atmosphere_param_city_tv)).getText().toString()));
        tap(R.string.scene_switch_city);
        ((EditText) top().getView().findViewById(R.id.fragment_switch_city_search_et)).setText("Hang");
        tap("Hangzhou");
        tap(R.string.scene_at_sunset);
        tap(R.string.component_save);

        // the bedside light's brightness to 60, through the device, property and number pages
        automation.createAutoActionCSL.titileAddRootView.performClick();
        tap(R.string.scene_execute_device_action);
        tap("Bedside Light");
        tap("Brightness");
        SelectPropertyNumberValueFragment brightness = (SelectPropertyNumberValueFragment) top();
        brightness.mWheelView.setDefault(60);
        // after 1 h 5 min
        brightness.delayedSwitch.performClick();
        // One hour on the hour wheel, with the minute wheel left at its default, gives the 1 h 5
        // min saved below.
        brightness.delayedHourWheel.setDefault(1);
        tap(R.string.component_save);
        assertEquals(1, automation.presenter.getTcaActionList().size());

        saveAndConfirm();
        JSONObject saved = firstCloudScene("1");
        JSONObject sun = saved.getJSONArray("caConditions").getJSONObject(0).getJSONObject("params");
        assertEquals("SUNSET", sun.getString("sunStatus"));
        assertEquals("loc-1", sun.getString("locationId"));
        JSONObject light = saved.getJSONArray("actions").getJSONObject(0).getJSONObject("params");
        // The stub's id for the bedside light.
        assertEquals("iot-light-2", light.getString("iotId"));
        assertEquals("brightness", light.getString("propertyName"));
        assertEquals(60, light.getIntValue("propertyValue"));

        // its row opens the edit page; the action's row reopens the number page at 60 after 1 h 5 min, saved as 80
        EditAutomationFragment edit = (EditAutomationFragment) openEdit(smart.tab.mAutoSceneFragment);
        await(() -> edit.presenter.getTcaActionList().size() == 1);
        tap("Bedside Light");
        SelectPropertyNumberValueFragment number = (SelectPropertyNumberValueFragment) top();
        // The wheel's data are strings, so 60 is compared as "60".
        assertEquals("60", number.mWheelView.getSelectedItemData());
        number.mWheelView.setDefault(80);
        tap(R.string.component_save);
        assertTrue(top() instanceof EditAutomationFragment);
        // The edit page's own save sends the changed action to the cloud.
        tap(R.string.component_save);
        await(() -> firstCloudScene("1").getJSONArray("actions")
                .getJSONObject(0).getJSONObject("params").getIntValue("propertyValue") == 80);
        // the delay it was reopened with, unchanged
        assertEquals(3900, firstCloudScene("1").getJSONArray("actions").getJSONObject(0).getJSONObject("params").getIntValue("delayedExecutionSeconds"));
        assertEquals(1, firstCloudScene("1").getJSONArray("actions").size());
    }

    @Test
    public void aSceneThatSwitchesAnAutomationOffIsSavedAsPicked() throws Exception {
        // Catalog "1" automations: Morning plus 40 others, 41 in total.
        String morning = createScene("Morning", "1", null);
        for (int i = 0; i < 40; i++) {
            createScene(String.format(java.util.Locale.US, "A%02d", i), "1", null);
        }
        CreateSceneFragment scene = (CreateSceneFragment) openCreate(0);

        scene.createSceneActionCSL.titileAddRootView.performClick();
        // The action kind that switches an automation on or off.
        tap(R.string.intelligence_auto_scene);
        // the automation list's third page fails to come (the scene module gone): the error view's
        // retry shows the first page again, and scrolled to its end the list goes on to all 41, each once
        ChooseAutoFragment choose = (ChooseAutoFragment) top();
        RecyclerView rows = choose.mRefreshLayout.getRecyclerView();
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return choose.mSceneList.size() == 40;
        });
        IIntelligenceModule module = ModuleManager.getInstance().getModule(IIntelligenceModule.class);
        ModuleManager.getInstance().UnRegisterModule(IIntelligenceModule.class);
        scrollToEndRepeatedly(rows);
        ModuleManager.getInstance().registerModule(IIntelligenceModule.class, module);
        // Retry in the error view shows the first page again.
        tap(R.string.component_retry);
        scrollUpAndDownUntil(rows, () -> choose.mSceneList.size() == 41);
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (com.aliyun.iot.modules.api.intelligence.response.Intelligence listedAuto : choose.mSceneList) listed.add(listedAuto.id);
        assertEquals(41, listed.size());
        int row = 0;
        while (!morning.equals(choose.mSceneList.get(row).id)) row++;
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        tap("Morning");
        // The close choice is saved as switchStatus 0.
        tap(R.string.device_close_status);
        assertEquals(1, scene.presenter.getTcaList().size());

        // Save tapped twice at once asks for the name once (tapped back to back: the button drops a second tap within a second)
        android.view.View saveItem = SmartTab.find(top().getView(), page.getString(R.string.component_save));
        while (!saveItem.hasOnClickListeners()) saveItem = (android.view.View) saveItem.getParent();
        saveItem.performClick();
        // The second tap comes at once and is dropped.
        saveItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a showing LinkAlertDialog counts, so one name dialog means the second tap did
        // nothing.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.aliyun.iot.link.ui.component.LinkAlertDialog && d.isShowing()).count());
        tapDialog(page.getString(R.string.component_ok));
        await(page::isFinishing);
        JSONObject action = firstCloudScene("0").getJSONArray("actions").getJSONObject(0);
        assertEquals("action/automation/setSwitch", action.getString("uri"));
        assertEquals(morning, action.getJSONObject("params").getString("automationRuleId"));
        assertEquals(0, action.getJSONObject("params").getIntValue("switchStatus"));

        // its row opens the edit page, which takes the action as usable and, renamed, saves it again
        EditSceneFragment edit = (EditSceneFragment) openEdit(smart.tab.mSceneFragment);
        await(() -> edit.presenter.getTcaList().size() == 1);
        // The name button opens a LinkAlertDialog whose input holds the new name.
        edit.editSceneNameBtn.performClick();
        ((com.aliyun.iot.link.ui.component.LinkAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getInputEt().setText("Wake up");
        tapDialog(page.getString(R.string.component_ok));
        // a save the cloud cannot take says so and leaves the page open; saved again (the button takes a tap a second), it closes
        Object update = CloudTestSupport.routes().remove("/living/scene/update");
        tap(R.string.component_save);
        await(() -> page.getString(R.string.home_save_fail).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        CloudTestSupport.routes().put("/living/scene/update", update);
        assertFalse(page.isFinishing());
        // Each poll taps Save again, because the button drops taps within a second of the last.
        await(() -> {
            tap(R.string.component_save);
            return page.isFinishing();
        });
        assertEquals(morning, firstCloudScene("0").getJSONArray("actions").getJSONObject(0)
                .getJSONObject("params").getString("automationRuleId"));
        assertEquals("Wake up", firstCloudScene("0").getString("name"));
        // and the tab, told by the edit page, lists it so
        await(() -> smart.tab.mSceneFragment.getmRecycleListAdapter().getList().stream().anyMatch(o ->
                o instanceof com.aliyun.iot.modules.api.intelligence.response.Intelligence && "Wake up".equals(((com.aliyun.iot.modules.api.intelligence.response.Intelligence) o).name)));

        // Morning deleted, the scene's edit page says it can no longer run; kept and saved, the page says its action must go first
        Cloud.get().handle("/living/scene/delete", "1.0.0", java.util.Map.of("sceneId", morning));
        openEdit(smart.tab.mSceneFragment);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && SmartTab.find(org.robolectric.shadows.ShadowDialog
                .getLatestDialog().getWindow().getDecorView(), page.getString(R.string.scene_edit_scene_invalid)) != null);
        // Cancel keeps the action, which the save then refuses.
        tapDialog(page.getString(R.string.component_cancel));
        tap(R.string.component_save);
        assertEquals(page.getString(R.string.scene_create_scene_save_invalid_scene_action_tips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
