package com.aliyun.iot.ilop.page.scene.intelligence;

import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePeriodFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePointFragment;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An automation made from the Smart tab through the condition and action pages, saved to the cloud. */
// a tall screen, so that each page shows all its rows
@Config(qualifiers = "w411dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class AutomationPagesTest {
    private CreateSceneActivityScene page;

    @Before
    public void setUp() {
        Cloud.reset();
    }

    private static String create(String name, String catalogId) {
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("name", name);
        p.put("catalogId", catalogId);
        p.put("enable", true);
        return (String) Cloud.get().handle("/living/scene/create", "1.0.0", p).getData();
    }

    private static JSONArray cloudScenes(String catalogId) {
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("catalogId", catalogId);
        return ((JSONObject) Cloud.get().handle("/living/scene/query", "1.0.0", p).getData()).getJSONArray("scenes");
    }

    private static JSONObject cloudScene(String sceneId) {
        Map<String, Object> p = new HashMap<>();
        p.put("sceneId", sceneId);
        return (JSONObject) Cloud.get().handle("/living/scene/info/get", "1.0.0", p).getData();
    }

    /** The + of the Smart tab's automation list opens the create page. */
    private CreateAutomationFragment openCreateAutomation() throws Exception {
        SmartTab smart = SmartTab.open();
        smart.tab.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        smart.tab.addSceneIV.performClick();
        Intent create = shadowOf(smart.main).getNextStartedActivity();
        page = Robolectric.buildActivity(CreateSceneActivityScene.class, create).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (CreateAutomationFragment) top();
    }

    private AFragment top() {
        List<AFragment> stack = page.mAFragmentManager.getFragmentStack();
        return stack.get(stack.size() - 1);
    }

    private static void dump(View v, String indent) {
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows the text on the top page (a row, a button), once it is there. */
    private void tap(int textId) throws Exception {
        String text = page.getString(textId);
        tap(text);
    }

    private void tap(String text) throws Exception {
        try { await(() -> top().getView() != null && find(top().getView(), text) != null); } catch (AssertionError e) { dump(top().getView(), ""); throw e; }
        View view = find(top().getView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a button of the dialog on screen. */
    private static void tapDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timePointAndDeviceStatusWithASceneToRunAreSavedAsPickedOnTheirPages() throws Exception {
        String evening = create("Evening", "0");
        CreateAutomationFragment automation = openCreateAutomation();

        // time point: 7:30 on Mondays and Wednesdays
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_set_time_point);
        SetTimePointFragment time = (SetTimePointFragment) top();
        time.mTimeSelector.setHour(7);
        time.mTimeSelector.setMinute(30);
        tap(R.string.scene_week_monday);
        tap(R.string.scene_week_wednesday);
        tap(R.string.component_save);
        assertTrue(top() instanceof CreateAutomationFragment);
        assertEquals(1, automation.presenter.getTcaConditionOrTriggerList().size());

        // device status: the ceiling light's power turns on
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_device_status);
        tap("Ceiling Light");
        tap("Power");
        tap("On");
        assertTrue(top() instanceof CreateAutomationFragment);
        assertEquals(2, automation.presenter.getTcaConditionOrTriggerList().size());

        // run the scene "Evening"
        automation.createAutoActionCSL.titileAddRootView.performClick();
        tap(R.string.scene_execute_scene);
        tap("Evening");
        tap(R.string.component_save);
        assertEquals(1, automation.presenter.getTcaActionList().size());

        tap(R.string.component_save);
        tapDialog(page.getString(R.string.component_ok));
        await(page::isFinishing);
        JSONArray automations = cloudScenes("1");
        assertEquals(1, automations.size());
        JSONObject saved = cloudScene(automations.getJSONObject(0).getString("id"));
        JSONArray conditions = saved.getJSONArray("caConditions");
        assertEquals("30 7 * * 1,3", conditions.getJSONObject(0).getJSONObject("params").getString("cron"));
        JSONObject power = conditions.getJSONObject(1).getJSONObject("params");
        assertEquals("light01", power.getString("deviceName"));
        assertEquals("powerstate", power.getString("propertyName"));
        assertEquals(1, power.getIntValue("compareValue"));
        assertEquals(evening, saved.getJSONArray("actions").getJSONObject(0).getJSONObject("params").getString("sceneId"));
    }

    @Test
    public void timePeriodAndOutdoorTemperatureInAChosenCityWithAMessageAreSavedAsPicked() throws Exception {
        CreateAutomationFragment automation = openCreateAutomation();

        // time period: 9:00 to 17:30 on Fridays
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        tap(R.string.scene_time_period);
        SetTimePeriodFragment period = (SetTimePeriodFragment) top();
        period.mBeginSelector.setHour(9);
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
        tap(R.string.component_save);
        assertEquals(2, automation.presenter.getTcaConditionOrTriggerList().size());

        // send a message
        automation.createAutoActionCSL.titileAddRootView.performClick();
        tap(R.string.scene_send_message);
        ((EditText) top().getView().findViewById(R.id.fragment_send_message_et)).setText("Close the windows");
        tap(R.string.component_save);
        assertEquals(1, automation.presenter.getTcaActionList().size());

        tap(R.string.component_save);
        tapDialog(page.getString(R.string.component_ok));
        await(page::isFinishing);
        JSONObject saved = cloudScene(cloudScenes("1").getJSONObject(0).getString("id"));
        JSONObject range = saved.getJSONArray("caConditions").getJSONObject(0).getJSONObject("params");
        assertEquals("09:00", range.getString("beginDate"));
        assertEquals("17:30", range.getString("endDate"));
        assertEquals("5", range.getString("repeat"));
        JSONObject weather = saved.getJSONArray("caConditions").getJSONObject(1).getJSONObject("params");
        assertEquals("loc-2", weather.getString("locationId"));
        assertEquals("20", weather.getString("compareValue"));
        assertEquals("Close the windows", saved.getJSONArray("actions").getJSONObject(0)
                .getJSONObject("params").getJSONObject("customData").getString("message"));
    }
}
