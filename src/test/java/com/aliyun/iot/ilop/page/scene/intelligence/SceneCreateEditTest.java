/*
 * Drives the Smart tab end to end under Robolectric, starting each test from a reset cloud stub
 * and an opened tab. A test taps the + button or a row, reads the started intent off the host's
 * shadow, and builds the create or edit activity from that intent by hand. It then walks the
 * activity's page stack by tapping visible text. A cloud call is made to fail by removing its
 * route from the shared route table, and it passes again once the same object is put back. A later
 * step therefore depends on that route being restored first. Results are checked both in the
 * stub's own scene lists and in the tab's rows, which reload after a save or a delete.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.await;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.cloudScenes;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.firstCloudScene;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.scene.condition.AddConditionFragment;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAtuoConitionOrTriggerAdapter;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.create.icon.ChoiceIconFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePointFragment;
import com.aliyun.iot.ilop.page.scene.edit.automation.EditAutomationFragment;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneFragment;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.SceneIconLoadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;

/** From the app's start, the Smart tab's + button and rows open the create and edit pages, which save and delete in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SceneCreateEditTest {
    /**
     * The main activity from setUp. Activities started by the tab are read off its shadow, so
     * every intent checked below comes from here.
     */
    private AppCompatActivity host;
    /**
     * The Smart tab fragment of the opened app. Its list fragments hold the scenes
     * (mSceneFragment) and the automations (mAutoSceneFragment).
     */
    private IntelligenceFragment tab;

    /**
     * Counts the list's rows whose Intelligence has exactly this name, skipping other kinds of
     * entries through the instanceof test. The result is 0 when none match, and duplicates are
     * counted, so a test can check that a name shows exactly once or is gone.
     */
    private static int count(RefreshRecycleFragment list, String name) {
        int n = 0;
        for (Object o : list.getmRecycleListAdapter().getList()) {
            if (o instanceof Intelligence && name.equals(((Intelligence) o).name)) {
                n++;
            }
        }
        return n;
    }

    /** Taps an item of a grid where it shows: it is laid out and its tap target has a size. */
    private static void tapItem(RecyclerView grid, int position) {
        // The holder is null when the position is not bound on screen, for example when it is
        // scrolled off; the assertion then names the position.
        RecyclerView.ViewHolder item = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " is not shown", item);
        // The tap goes to the item view, or else to its first descendant in depth-first order that
        // has a click listener.
        View target = tapTarget(item.itemView);
        // A target of zero width or height has not been laid out, so a user could not tap it even
        // though performClick would still fire its listener.
        assertTrue("item " + position + " has nowhere to tap", target.getWidth() > 0 && target.getHeight() > 0);
        target.performClick();
    }

    /** What an icon of the icon page draws behind itself as its chosen mark, in its current state. */
    private static Class<?> choiceMark(RecyclerView grid, int position) {
        // getCurrent resolves a state-list background to the drawable for the view's present
        // state. Comparing its class before and after a tap therefore shows whether the chosen
        // state changed; the result is null when no background is set.
        View mark = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(com.aliyun.iot.ilop.scene.R.id.choiceIconBtn);
        return mark.getBackground() == null ? null : mark.getBackground().getCurrent().getClass();
    }

    /**
     * Searches depth first for a view with a click listener, checking the view itself before its
     * children. Returns null when the subtree has none.
     */
    private static View tapTarget(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tapTarget(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // The reset comes before the tab opens, so the tab's first load already sees the stub's
        // starting data and nothing left from an earlier test.
        Cloud.reset();
        // open returns only once the scenes module is registered and the scene list has rows.
        SmartTab smart = SmartTab.open();
        host = smart.main;
        tab = smart.tab;
    }

    /**
     * Save tapped and the page named while the cloud cannot create it: the failure notice, the page still open and
     * nothing in the catalogue; then, the cloud back, Save and the name again.
     */
    private static void saveRefusedThenAgain(CreateSceneActivityScene page, String save, String name, String catalogId) throws Exception {
        // Removing the create route makes the first save fail. The removed object is kept so it
        // can be put back under the same key.
        Object createRoute = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/scene/create");
        // Two rounds: the first runs without the route and checks the failure. The second runs
        // with the route restored, and the caller awaits its outcome (the page finishing).
        for (int i = 0; i < 2; i++) {
            // Sleeping before the first round as well keeps its tap clear of any Save tap the
            // caller made just before.
            Thread.sleep(1100); // the save button takes one tap a second
            SmartTab.tap(page, save);
            ((com.aliyun.iot.link.ui.component.LinkAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getInputEt().setText(name);
            // OK on the name dialog submits the name typed into its input field, and that starts
            // the create call.
            SmartTab.tapDialog(page.getString(com.aliyun.iot.ilop.scene.R.string.component_ok));
            if (i == 0) {
                // await keeps idling the main looper until the latest toast shows the save-failure
                // text.
                await(() -> page.getString(com.aliyun.iot.ilop.scene.R.string.home_save_fail).equals(ShadowToast.getTextOfLatestToast()));
                // The route goes back before the second round so that round's save reaches the
                // cloud.
                com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/scene/create", createRoute);
                // The page must still be open and the catalogue still empty, which shows the
                // refused save created nothing.
                assertTrue(!page.isFinishing() && cloudScenes(catalogId).isEmpty());
            }
        }
    }

    @Test
    public void plusOpensCreateSceneWhichSavesAndTheRowOpensEditWhichDeletes() throws Exception {
        // The + button starts the create activity. Robolectric records the start without running
        // it, so the activity is built from the recorded intent.
        tab.addSceneIV.performClick();
        Intent create = shadowOf(host).getNextStartedActivity();
        assertEquals(CreateSceneActivityScene.class.getName(), create.getComponent().getClassName());
        CreateSceneActivityScene page = Robolectric.buildActivity(CreateSceneActivityScene.class, create).setup().get();
        // Idling lets the create activity push its first page onto its stack before top reads it.
        shadowOf(Looper.getMainLooper()).idle();
        CreateSceneFragment createFragment = (CreateSceneFragment) SmartTab.top(page);

        // the icon and the colour, tapped on the icon page
        createFragment.createSceneTopIconView.performClick();
        // The icon page is pushed asynchronously, and its grids exist only once its view does.
        await(() -> SmartTab.top(page) instanceof ChoiceIconFragment && SmartTab.top(page).getView() != null);
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceIconFragment icons = (ChoiceIconFragment) SmartTab.top(page);
        // the page opens on a random icon: one not chosen yet is tapped
        int icon = icons.adapter.getSelectIndx() == 3 ? 4 : 3;
        // Records the mark's drawable class in the unchosen state, for comparison with the class
        // after the tap.
        Class<?> notChosen = choiceMark(icons.choiceIconRV, icon);
        tapItem(icons.choiceIconRV, icon);
        shadowOf(Looper.getMainLooper()).idle();
        // the tapped icon is marked as the chosen one
        assertNotEquals(notChosen, choiceMark(icons.choiceIconRV, icon));
        // and the mark has a height on the screen
        assertTrue(icons.choiceIconRV.findViewHolderForAdapterPosition(icon).itemView.findViewById(com.aliyun.iot.ilop.scene.R.id.choiceIconBtn).getHeight() > 0);
        // Colour 5 is tapped; the saved scene is later expected to carry inColors[5].
        tapItem(icons.choiceColorRV, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // the tapped colour is marked: its ring shows around its fill (the fill is drawn smaller, over the ring)
        ViewGroup swatch = (ViewGroup) icons.choiceColorRV.findViewHolderForAdapterPosition(5).itemView;
        View ring = swatch.findViewById(com.aliyun.iot.ilop.scene.R.id.choiceColorOutView);
        View fill = swatch.findViewById(com.aliyun.iot.ilop.scene.R.id.choiceColorInView);
        assertEquals(View.VISIBLE, ring.getVisibility());
        // The ring is wider than the fill, and the fill comes later among the children, so it is
        // drawn over the ring. The ring's edge therefore stays visible around the fill.
        assertTrue(ring.getWidth() > fill.getWidth() && swatch.indexOfChild(fill) > swatch.indexOfChild(ring));
        // Save on the icon page pops back to the create page, which keeps the chosen icon and
        // colour.
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.component_save));
        assertTrue(SmartTab.top(page) instanceof CreateSceneFragment);
        // the home's only automation has lost its light: the list of automations to switch says there are none
        SmartTab.createScene("Hall", "1", com.alibaba.fastjson.JSONArray.parseArray("[{\"uri\":\"action/device/setProperty\",\"params\":"
                + "{\"iotId\":\"iot-gone\",\"propertyName\":\"powerstate\",\"propertyValue\":1}}]"));
        // The + of the actions opens the action types; the automation type then lists the
        // automations that can be switched.
        createFragment.createSceneActionCSL.titileAddRootView.performClick();
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.intelligence_auto_scene));
        String none = page.getString(com.aliyun.iot.ilop.scene.R.string.no_automation);
        await(() -> SmartTab.find(SmartTab.top(page).getView(), none) != null && SmartTab.find(SmartTab.top(page).getView(), none).isShown());
        // Two backs: the first leaves the automation list, the second leaves the action types,
        // which returns to the create page.
        page.onBackPressed();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmartTab.top(page) instanceof CreateSceneFragment);

        // saved with no action, the page says one is needed
        String save = page.getString(com.aliyun.iot.ilop.scene.R.string.component_save);
        // The presenter's action list is still empty here, so Save shows the no-action tip instead
        // of asking for a name.
        SmartTab.tap(page, save);
        assertEquals(page.getString(com.aliyun.iot.ilop.scene.R.string.scene_create_scene_save_no_action_tips), ShadowToast.getTextOfLatestToast());
        // the Kettle Plug's power on, through the device pages
        createFragment.createSceneActionCSL.titileAddRootView.performClick();
        // The action type, device, property and value are chosen one page each. Save on the value
        // page returns with one action in the presenter's list.
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.device_action));
        SmartTab.tap(page, "Kettle Plug");
        SmartTab.tap(page, "Power");
        SmartTab.tap(page, "On");
        SmartTab.tap(page, save);
        assertEquals(1, createFragment.presenter.getTcaList().size());
        // named and saved while the cloud cannot take it: the page stays open with the failure notice
        saveRefusedThenAgain(page, save, "Evening", "0");
        // The second round's save succeeds and closes the page.
        await(page::isFinishing);
        assertEquals(1, cloudScenes("0").size());
        assertEquals("Evening", cloudScenes("0").getJSONObject(0).getString("name"));
        // The icon is saved as the catalogue's url and the colour as a hex value with a '#'
        // prefix. Both are picked by the same indices that were tapped above.
        assertEquals(SceneIconLoadUtils.urls[icon], cloudScenes("0").getJSONObject(0).getString("icon"));
        assertEquals("#" + SceneIconLoadUtils.inColors[5], cloudScenes("0").getJSONObject(0).getString("iconColor"));
        JSONObject action = firstCloudScene("0").getJSONArray("actions").getJSONObject(0);
        assertEquals("action/device/setProperty", action.getString("uri"));
        // iot-plug-1 is the Kettle Plug's iotId in the stub; the unbind step below uses the same
        // id.
        assertEquals("iot-plug-1", action.getJSONObject("params").getString("iotId"));
        // the digits-only value goes up as a number, as the device property wants it
        assertEquals(1, action.getJSONObject("params").get("propertyValue"));

        // the tab reloads on the SceneEventMessage the page posted
        await(() -> count(tab.mSceneFragment, "Evening") == 1);

        // a row opens the edit page with the scene, whose actions come from the cloud
        RefreshRecycleFragment list = tab.mSceneFragment;
        // Finds the first Intelligence in the adapter's list, skipping other kinds of entries. Its
        // index in that list is used as its adapter position.
        List items = list.getmRecycleListAdapter().getList();
        int position = items.indexOf(items.stream().filter(o -> o instanceof Intelligence).findFirst().get());
        list.getmRecycleView().findViewHolderForAdapterPosition(position).itemView.performClick();
        // idleFor also runs tasks posted with a delay of up to two seconds before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(EditSceneActivityScene.class.getName(), edit.getComponent().getClassName());
        // opened while the cloud cannot give the scene, the page says it could not load
        Object infoRoute = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/scene/info/get");
        Robolectric.buildActivity(EditSceneActivityScene.class, edit).setup();
        await(() -> page.getString(com.aliyun.iot.ilop.scene.R.string.component_load_error).equals(ShadowToast.getTextOfLatestToast()));
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/scene/info/get", infoRoute);
        EditSceneActivityScene editPage = Robolectric.buildActivity(EditSceneActivityScene.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditSceneFragment editFragment = (EditSceneFragment) SmartTab.top(editPage);
        // The scene's actions arrive asynchronously from the info call; the list holds one action
        // once it has loaded.
        await(() -> editFragment.presenter.getTcaList().size() == 1);
        // the action's row shows the Kettle Plug's product image, as the device pages show it
        assertEquals("android.resource://com.prilatia.smart.service.android/drawable/product_wifi_plug",
                ((DevicePropertyAction) editFragment.presenter.getTcaList().get(0)).getImageUrl());
        // the row, tapped while the cloud cannot give the plug's functions, says it could not load and drops its spinner
        Object tsl = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/iotid/scene/ability/tsl/list");
        // The toast count is taken before the tap, so the wait needs a new toast rather than the
        // earlier load-error toast with the same text.
        int shown = ShadowToast.shownToastCount();
        SmartTab.tap(editPage, "Kettle Plug");
        // The wait is done when a new toast has shown and no dialog, the loading spinner included,
        // is showing any more.
        await(() -> ShadowToast.shownToastCount() > shown
                && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        assertEquals(page.getString(com.aliyun.iot.ilop.scene.R.string.component_load_error), ShadowToast.getTextOfLatestToast());
        // The route is restored so later device-function loads succeed again.
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/iotid/scene/ability/tsl/list", tsl);

        // the plug taken off the account, the page opened again says the scene can no longer run
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.0", java.util.Map.of("iotId", "iot-plug-1"));
        // A third edit activity, built from the same intent, loads the scene against the changed
        // device list.
        EditSceneActivityScene gone = Robolectric.buildActivity(EditSceneActivityScene.class, edit).setup().get();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && SmartTab.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        page.getString(com.aliyun.iot.ilop.scene.R.string.scene_edit_scene_invalid)) != null);
        // Cancel dismisses the invalid-scene dialog and leaves the page open for the save attempt.
        SmartTab.tapDialog(page.getString(com.aliyun.iot.ilop.scene.R.string.component_cancel));
        // saved so, it says the plug's action must go first
        SmartTab.tap(gone, save);
        assertEquals(page.getString(com.aliyun.iot.ilop.scene.R.string.scene_create_scene_save_invalid_action_tips), ShadowToast.getTextOfLatestToast());
        // the delete question's Cancel closes it and keeps the scene
        editFragment.editSceneDelTv.performClick();
        SmartTab.tapDialog(editPage.getString(com.aliyun.iot.ilop.scene.R.string.component_cancel));
        // The latest dialog is the delete question that was just cancelled, and the cloud still
        // lists the scene.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && cloudScenes("0").size() == 1);
        // The delete is asked on editPage, whose fragment confirms it through the cloud and then
        // closes the page.
        editFragment.editSceneDelTv.performClick();
        SmartTab.tapDialog(editPage.getString(com.aliyun.iot.ilop.scene.R.string.ali_sdk_openaccount_text_delete));
        await(editPage::isFinishing);
        assertEquals(0, cloudScenes("0").size());
        // and its row leaves the tab
        await(() -> count(tab.mSceneFragment, "Evening") == 0);
    }

    @Test
    // a tall screen, so that the sun page shows its choices
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
    public void plusOnTheAutomationTabOpensCreateAutomationWhichSavesAndTheRowOpensEditWhichDeletes() throws Exception {
        // Evening is made in the cloud before the page opens, so the list of scenes to run shows
        // it.
        String evening = SmartTab.createScene("Evening", "0", null);

        // Page 1 of the pager is the automations list. Its + opens the create activity on the
        // automation page.
        tab.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        tab.addSceneIV.performClick();
        Intent create = shadowOf(host).getNextStartedActivity();
        CreateSceneActivityScene page = Robolectric.buildActivity(CreateSceneActivityScene.class, create).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CreateAutomationFragment automation = (CreateAutomationFragment) SmartTab.top(page);

        // the + of the conditions opens the condition types, whose pages hand back a condition
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmartTab.top(page) instanceof AddConditionFragment);
        // the home's devices all unbound, the device condition's list says none can be used
        for (Object device : com.aliyun.iot.modules.CloudTestSupport.homeDevices()) {
            Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.0", java.util.Map.of("iotId", ((JSONObject) device).getString("iotId")));
        }
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.scene_device_status));
        String noDevice = page.getString(com.aliyun.iot.ilop.scene.R.string.scene_no_support_device);
        await(() -> SmartTab.find(SmartTab.top(page).getView(), noDevice) != null && SmartTab.find(SmartTab.top(page).getView(), noDevice).isShown());
        // Two pops: the first removes the device-status list, the second the condition types,
        // which returns to the automation page.
        page.mAFragmentManager.popBackStack();
        page.mAFragmentManager.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmartTab.top(page) instanceof CreateAutomationFragment);

        // "any condition" chosen in the conditions' title; once at 0:00, a time already past today, and the scene Evening to run
        String any = page.getString(com.aliyun.iot.ilop.scene.R.string.scene_create_top_title_name_any_condition);
        // Tapping the title opens a dialog that offers the any and all modes.
        automation.createAutoConditionCSL.titleTV.performClick();
        SmartTab.tapDialog(any);
        String save = page.getString(com.aliyun.iot.ilop.scene.R.string.component_save);
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.scene_set_time_point));
        SetTimePointFragment once = (SetTimePointFragment) SmartTab.top(page);
        // Hour and minute are set on the selector directly. Save on the time page then adds the
        // one-time condition.
        once.mTimeSelector.setHour(0);
        once.mTimeSelector.setMinute(0);
        SmartTab.tap(page, save);
        automation.createAutoActionCSL.titileAddRootView.performClick();
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.scene_execute_scene));
        SmartTab.tap(page, "Evening");
        // with a sunrise where the phone is (Shanghai), the time point is refused on Save once "all conditions" is chosen,
        // with the page's notice; the sunrise is taken off again
        shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) page.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Location shanghai = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        shanghai.setLatitude(31.23);
        shanghai.setLongitude(121.47);
        shadowOf(locations).simulateLocation(shanghai);
        automation.createAutoConditionCSL.titileAddRootView.performClick();
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.scene_sunrise_and_sunset));
        // Waits until the page has resolved the fix to the city name before sunrise is chosen.
        await(() -> SmartTab.find(SmartTab.top(page).getView(), "Shanghai") != null);
        SmartTab.tap(page, page.getString(com.aliyun.iot.ilop.scene.R.string.scene_at_sunrise));
        SmartTab.tap(page, save);
        assertTrue(SmartTab.top(page) instanceof CreateAutomationFragment);
        automation.createAutoConditionCSL.titleTV.performClick();
        // Under all conditions, a time point together with a sunrise is refused on Save; under any
        // condition the same pair was accepted.
        SmartTab.tapDialog(page.getString(com.aliyun.iot.ilop.scene.R.string.scene_create_top_title_name_all_condition));
        SmartTab.tap(page, save);
        assertEquals(page.getString(com.aliyun.iot.ilop.scene.R.string.scene_condition_sun_and_time_exclusion),
                ShadowToast.getTextOfLatestToast());
        // the notice names the time range too, which the check refuses with a sunrise as well
        assertTrue(ShadowToast.getTextOfLatestToast().contains(page.getString(com.aliyun.iot.ilop.scene.R.string.scene_time_period).toLowerCase()));
        // the sunrise's row long pressed and the delete confirmed takes it off
        automation.atuoConitionOrTriggerAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        ((CreateAtuoConitionOrTriggerAdapter.ViewHolder) automation.createAutoConditionCSL.recyclerView
                .findViewHolderForAdapterPosition(1)).tcaRootView.performLongClick();
        // The long press asks to delete the row, and OK confirms it.
        SmartTab.tapDialog(page.getString(com.aliyun.iot.ilop.scene.R.string.component_ok));
        // "any condition" again, which the automation is saved with
        automation.createAutoConditionCSL.titleTV.performClick();
        // Any condition is chosen again; the saved automation must carry it as its mode.
        SmartTab.tapDialog(any);
        // named Morning and saved on a phone set to Arabic while the cloud cannot take it: the page stays open
        // with the failure notice; saved again, it closes
        Locale phone = Locale.getDefault();
        // The locale is switched only around the save and restored in finally, so a failing save
        // does not leave Arabic for later tests.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            saveRefusedThenAgain(page, save, "Morning", "1");
        } finally {
            Locale.setDefault(phone);
        }
        await(page::isFinishing);
        assertEquals(1, cloudScenes("1").size());
        // the time already past today moved to tomorrow, in Western digits
        Calendar tomorrow = Calendar.getInstance();
        // The expected cron is "0 0 0 D M ? Y", built at check time. Calendar's MONTH is 0-based,
        // hence the +1, and formatting with Locale.US keeps the digits Western. Day 5 with MONTH
        // 2, for example, gives "0 0 0 5 3 ? Y".
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(String.format(Locale.US, "0 0 0 %d %d ? %d", tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.YEAR)), firstCloudScene("1").getJSONArray("caConditions").getJSONObject(0).getJSONObject("params").getString("cron"));
        // The mode follows the any-condition choice made last.
        assertEquals("any", firstCloudScene("1").getString("mode"));

        await(() -> count(tab.mAutoSceneFragment, "Morning") == 1);
        RefreshRecycleFragment list = tab.mAutoSceneFragment;
        List items = list.getmRecycleListAdapter().getList();
        // As for scenes, the first Intelligence entry's index is its adapter position.
        int position = items.indexOf(items.stream().filter(o -> o instanceof Intelligence).findFirst().get());
        list.getmRecycleView().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent edit = shadowOf(host).getNextStartedActivity();
        // opened while the cloud cannot give the automation, the page says it could not load
        Object infoRoute = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/scene/info/get");
        // Without the info route this edit activity only shows the load error; another one is
        // built below from the same intent.
        Robolectric.buildActivity(EditSceneActivityScene.class, edit).setup();
        await(() -> page.getString(com.aliyun.iot.ilop.scene.R.string.component_load_error).equals(ShadowToast.getTextOfLatestToast()));
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/scene/info/get", infoRoute);
        EditSceneActivityScene editPage = Robolectric.buildActivity(EditSceneActivityScene.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditAutomationFragment editFragment = (EditAutomationFragment) SmartTab.top(editPage);
        // Both lists come from the info call: one time condition and one scene action.
        await(() -> editFragment.presenter.getTcaConditionOrTriggerList().size() == 1
                && editFragment.presenter.getTcaActionList().size() == 1);
        // the action's row reopens the list of scenes to run with Evening chosen
        SmartTab.tap(editPage, "Evening");
        com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneFragment scenes = (com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneFragment) SmartTab.top(editPage);
        // A negative checked index means no scene is checked yet. Once one is checked, it must
        // point at Evening in mSceneList.
        await(() -> scenes.mAdapter.getCheckedItemIndex() >= 0 && "Evening".equals(scenes.mSceneList.get(scenes.mAdapter.getCheckedItemIndex()).name));
        editPage.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // the name's row is labelled as an automation's
        assertEquals(editPage.getString(com.aliyun.iot.ilop.scene.R.string.scene_edit_auto_title_tv_name),
                ((android.widget.TextView) ((ViewGroup) editFragment.editSceneNameBtn).getChildAt(0)).getText().toString());

        // the time point's row opens its page at 0:00; 8:00 on Mondays is saved to the cloud
        SmartTab.tap(editPage, editPage.getString(com.aliyun.iot.ilop.scene.R.string.scene_set_time_point));
        SetTimePointFragment point = (SetTimePointFragment) SmartTab.top(editPage);
        assertEquals(0, point.mTimeSelector.getHour());
        point.mTimeSelector.setHour(8);
        SmartTab.tap(editPage, editPage.getString(com.aliyun.iot.ilop.scene.R.string.scene_week_monday));
        // This Save only closes the time page; the cloud is updated by the edit page's own Save.
        SmartTab.tap(editPage, editPage.getString(com.aliyun.iot.ilop.scene.R.string.component_save));
        // a save the cloud cannot take says so and leaves the page open; saved again (a tap a second), it reaches the cloud
        Object updateRoute = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/scene/update");
        // Resetting clears earlier toasts, so the wait can match only the new failure notice and
        // not the one left from the create page.
        ShadowToast.reset();
        SmartTab.tap(editPage, editPage.getString(com.aliyun.iot.ilop.scene.R.string.component_save));
        await(() -> editPage.getString(com.aliyun.iot.ilop.scene.R.string.home_save_fail).equals(ShadowToast.getTextOfLatestToast()));
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/scene/update", updateRoute);
        assertTrue(!editPage.isFinishing());
        // renamed Wake up and left by the bar's back, the page asks first; its save item saves and closes it, and the tab lists the new name
        editFragment.editSceneNameBtn.performClick();
        ((com.aliyun.iot.link.ui.component.LinkAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getInputEt().setText("Wake up");
        SmartTab.tapDialog(editPage.getString(com.aliyun.iot.ilop.scene.R.string.component_ok));
        // "<" is the title bar's back. With unsaved changes it asks whether to save first.
        SmartTab.tap(editPage, "<");
        // The save-and-back choice saves through the restored update route and then closes the
        // page.
        SmartTab.tapDialog(editPage.getString(com.aliyun.iot.ilop.scene.R.string.scene_create_scene_back_save_back));
        await(editPage::isFinishing);
        // Cron "0 8 * * 1" means minute 0, hour 8, any day and month, weekday 1: the Monday chosen
        // at 8:00.
        await(() -> "0 8 * * 1".equals(firstCloudScene("1")
                .getJSONArray("caConditions").getJSONObject(0).getJSONObject("params").getString("cron")));
        await(() -> count(tab.mAutoSceneFragment, "Wake up") == 1);

        // a delete the cloud cannot take ends in the failure notice, the automation kept
        Object deleteRoute = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/scene/delete");
        // The delete route is missing, so this confirmed delete fails.
        editFragment.editAutoDelTv.performClick();
        SmartTab.tapDialog(editPage.getString(com.aliyun.iot.ilop.scene.R.string.ali_sdk_openaccount_text_delete));
        await(() -> editPage.getString(com.aliyun.iot.ilop.scene.R.string.home_delete_group_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The route goes back before the second delete, so that one reaches the cloud.
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/scene/delete", deleteRoute);
        assertEquals(1, cloudScenes("1").size());
        // The second confirmed delete succeeds and closes the page.
        editFragment.editAutoDelTv.performClick();
        SmartTab.tapDialog(editPage.getString(com.aliyun.iot.ilop.scene.R.string.ali_sdk_openaccount_text_delete));
        await(editPage::isFinishing);
        assertEquals(0, cloudScenes("1").size());
        // and its row leaves the tab
        await(() -> count(tab.mAutoSceneFragment, "Wake up") == 0);
    }
}
