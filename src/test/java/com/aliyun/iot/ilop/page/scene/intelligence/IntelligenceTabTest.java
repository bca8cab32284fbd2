/*
 * Drives the Smart tab under Robolectric against a stub cloud that setUp resets before every test,
 * so each test builds its own scenes with createScene before it calls open. The tab's state is
 * read from its fragments' adapter lists through shown and row, and the cloud's through
 * cloudNames, cloudScene and cloudValue. Failures are made by taking a route out of
 * CloudTestSupport.routes() and putting the saved handler back later, or by unregistering the
 * IIntelligenceModule from ModuleManager. Asynchronous work is waited on with await polling a
 * condition, and toasts and dialogs are read through Robolectric shadows.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import static com.aliyun.iot.ilop.page.device.DevicePages.cloudValue;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.await;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.cloudScene;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.createScene;
import static com.aliyun.iot.ilop.page.scene.intelligence.SmartTab.scrollUpAndDownUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.intelligence.data.NetworkErrorEmptyData;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.EmptyViewHolder;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Smart tab (IntelligenceFragment) from the app's start: lists (an automation whose device is gone dimmed; its edit page offers to delete it), run (an offline device takes nothing from it; its question cancelled runs nothing; a check the cloud cannot make says so), switch, reorder (each with its failure notice), load more; the create page the empty list opens asks before it is left and, turned, shows one page. */
@RunWith(RobolectricTestRunner.class)
public class IntelligenceTabTest {
    /**
     * Set by open and replaced on each call, so a test that opens the tab more than once checks
     * only the latest fragment.
     */
    private IntelligenceFragment tab;

    /**
     * Keeps only the Intelligence entries, so empty and network-error rows are skipped; a null
     * fragment or adapter gives an empty list, letting await conditions poll before the list
     * exists without throwing.
     */
    private static List<Intelligence> shown(RefreshRecycleFragment list) {
        List<Intelligence> out = new java.util.ArrayList<>();
        if (list == null || list.getmRecycleListAdapter() == null) {
            return out;
        }
        for (Object o : list.getmRecycleListAdapter().getList()) {
            if (o instanceof Intelligence) {
                out.add((Intelligence) o);
            }
        }
        return out;
    }

    private void open() throws Exception {
        tab = SmartTab.open().tab;
    }

    @Before
    public void setUp() {
        Cloud.reset();
    }

    /**
     * Asks the stub cloud directly, not the app, for the catalog "0" entries (the ones the scene
     * list shows); a page size of 50 returns all 21 scenes of the reorder test at once, in the
     * cloud's order.
     */
    private static List<String> cloudNames() {
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("catalogId", "0");
        p.put("pageSize", 50);
        List<String> names = new java.util.ArrayList<>();
        for (Object o : ((JSONObject) Cloud.get().handle("/living/scene/query", "1.0.0", p).getData()).getJSONArray("scenes")) {
            names.add(((JSONObject) o).getString("name"));
        }
        return names;
    }

    /** The row that shows the named scene, laid out. */
    private static SceneListViewHolder row(RefreshRecycleFragment list, String name) {
        // Indexes are adapter positions, counting any non-Intelligence rows too; the first row
        // whose name matches wins.
        List items = list.getmRecycleListAdapter().getList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Intelligence && name.equals(((Intelligence) items.get(i)).name)) {
                // A row off screen has no view holder, so the list scrolls to it and the main
                // looper is idled to lay it out before the lookup.
                list.getmRecycleView().scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return (SceneListViewHolder) list.getmRecycleView().findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void listsScenesAndAutomationsRunsASceneAndSwitchesAnAutomation() throws Exception {
        // Catalog "1" makes automations, listed on the second page; the returned ids are used to
        // read each one back from the cloud.
        String morning = createScene("Morning", "1", null);
        String night = createScene("Night", "1", null);
        // Evening's two actions: set iot-light-2 powerstate to 1, and set Night's switch to 0.
        JSONArray actions = JSONArray.parseArray("[{\"uri\":\"action/device/setProperty\",\"params\":"
                + "{\"iotId\":\"iot-light-2\",\"propertyName\":\"powerstate\",\"propertyValue\":1}},"
                + "{\"uri\":\"action/automation/setSwitch\",\"params\":{\"automationRuleId\":\"" + night + "\",\"switchStatus\":0}}]");
        createScene("Evening", "0", actions);
        // an automation whose light is gone from the account
        createScene("Hall", "1", JSONArray.parseArray("[{\"uri\":\"action/device/setProperty\",\"params\":"
                + "{\"iotId\":\"iot-gone\",\"propertyName\":\"powerstate\",\"propertyValue\":1}}]"));
        open();
        // One scene (Evening) and three automations (Morning, Night, Hall).
        await(() -> shown(tab.mSceneFragment).size() == 1 && shown(tab.mAutoSceneFragment).size() == 3);
        assertEquals("Evening", shown(tab.mSceneFragment).get(0).name);
        assertEquals("Morning", shown(tab.mAutoSceneFragment).get(0).name);

        // a run the cloud cannot make ends on its row with the failure notice
        Object fire = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/scene/fire");
        row(tab.mSceneFragment, "Evening").execute.performClick();
        await(() -> {
            // Each poll advances the main looper 200 ms, so posts delayed by the run's handling
            // get to execute.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return tab.getString(R.string.scene_execute_fail).equals(ShadowToast.getTextOfLatestToast());
        });
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/scene/fire", fire);

        // run the scene from its row: the cloud sets the light it names and switches "Night" off
        assertEquals(0, cloudValue("iot-light-2", "powerstate"));
        row(tab.mSceneFragment, "Evening").execute.performClick();
        await(() -> cloudValue("iot-light-2", "powerstate") == 1);
        // Night now disabled shows the cloud ran the scene's second action as well as the first.
        assertFalse(cloudScene(night).getBooleanValue("enable"));

        // switch the automation off from its row on the second tab
        tab.mViewPager.setCurrentItem(1);
        // Idling lets the automation page lay out its rows before row looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        // the automation whose light is gone shows dimmed, its switch not to be tapped
        SceneListViewHolder hall = row(tab.mAutoSceneFragment, "Hall");
        // Both the dimmed row and the disabled switch are required.
        assertTrue(hall.itemRootView.getAlpha() < 1f && !hall.aSwitch.isEnabled());
        // its row opens the edit page, which says it can no longer run and, asked so, deletes it
        hall.itemView.performClick();
        // Two seconds of looper time let the click start the edit activity, whose intent the
        // shadow records.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent hallEdit = shadowOf(tab.getActivity()).getNextStartedActivity();
        // The dialog must be a LinkAlertDialog, still showing, and carry the
        // scene_edit_auto_invalid text; being showing matters because a closed dialog stays the
        // latest one.
        java.util.concurrent.Callable<Boolean> asked = () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof LinkAlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && SmartTab.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.scene_edit_auto_invalid)) != null;
        // setup takes the edit activity from the captured intent through create, start and resume,
        // which is where it asks.
        org.robolectric.Robolectric.buildActivity(EditSceneActivityScene.class, hallEdit).setup();
        await(asked);
        // Cancel closes the question; opened again, OK deletes it
        SmartTab.tapDialog(tab.getString(R.string.component_cancel));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // A fresh edit page from the same intent asks again after the cancel.
        org.robolectric.Robolectric.buildActivity(EditSceneActivityScene.class, hallEdit).setup();
        await(asked);
        SmartTab.tapDialog(tab.getString(R.string.component_ok));
        // Two automations remain once Hall is deleted.
        await(() -> shown(tab.mAutoSceneFragment).size() == 2);
        row(tab.mAutoSceneFragment, "Morning").aSwitch.performClick();
        await(() -> !cloudScene(morning).getBooleanValue("enable"));
        // and on again
        row(tab.mAutoSceneFragment, "Morning").aSwitch.performClick();
        await(() -> cloudScene(morning).getBooleanValue("enable"));
        // a switch the cloud cannot take ends in the failure notice
        Object switchRoute = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/scene/switch");
        // Reset because the earlier failed run left the same scene_execute_fail text as the latest
        // toast, which would satisfy the await at once.
        ShadowToast.reset();
        row(tab.mAutoSceneFragment, "Morning").aSwitch.performClick();
        await(() -> tab.getString(R.string.scene_execute_fail).equals(ShadowToast.getTextOfLatestToast()));
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/scene/switch", switchRoute);

        // pulled down (what the refresh layout calls), the tab lists a scene made since it opened
        createScene("Night light", "0", null);
        // The listener sits in the layout's private mListener field, so it is read by reflection
        // and called as a pull would.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener pulled = org.robolectric.util.ReflectionHelpers.getField(
                tab.mSceneRefreshLayout, "mListener");
        pulled.onRefresh();
        // Evening and Night light.
        await(() -> shown(tab.mSceneFragment).size() == 2);
        // pulled down while the scenes can't be fetched (the scene module gone), the spinner stops, the tab says so and keeps its rows
        IIntelligenceModule module = ModuleManager.getInstance().getModule(IIntelligenceModule.class);
        ModuleManager.getInstance().UnRegisterModule(IIntelligenceModule.class);
        try {
            ShadowToast.reset();
            // The spinner is turned on first so the await can see the refresh turn it off.
            tab.mSceneRefreshLayout.setRefreshing(true);
            pulled.onRefresh();
            await(() -> ShadowToast.getTextOfLatestToast() != null && !tab.mSceneRefreshLayout.isRefreshing());
        } finally {
            ModuleManager.getInstance().registerModule(IIntelligenceModule.class, module);
        }
        assertEquals(2, shown(tab.mSceneFragment).size());
    }

    @Test
    public void loadsMoreAndADraggedRowMovesToItsPlaceInTheCloud() throws Exception {
        // One automation plus 21 scenes named S00 to S20; the US locale keeps the two-digit names
        // fixed.
        createScene("Morning", "1", null);
        for (int i = 0; i < 21; i++) {
            createScene(String.format(java.util.Locale.US, "S%02d", i), "0", null);
        }
        open();
        // The first page holds 20 of the 21 scenes.
        await(() -> shown(tab.mSceneFragment).size() == 20);
        // scrolled to its end, the list loads its second page
        await(() -> {
            // Scrolling inside the poll repeats until the load-more request has brought the 21st
            // scene.
            tab.mSceneFragment.getmRecycleView().scrollToPosition(tab.mSceneFragment.getmRecycleListAdapter().getItemCount() - 1);
            return shown(tab.mSceneFragment).size() == 21;
        });

        // drag S00 down onto S02, as ItemTouchHelper drives the list's callback
        RefreshRecycleFragment list = tab.mSceneFragment;
        androidx.recyclerview.widget.RecyclerView.ViewHolder dragged = row(list, "S00");
        androidx.recyclerview.widget.RecyclerView.ViewHolder target = row(list, "S02");
        // The callback sees a drag start, one move onto the target, then the drop, in the order
        // ItemTouchHelper sends them.
        list.itemTouchCallback.onSelectedChanged(dragged, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG);
        list.itemTouchCallback.onMove(list.getmRecycleView(), dragged, target);
        list.itemTouchCallback.clearView(list.getmRecycleView(), dragged);
        // S00 moves from index 0 to S02's index 2, so S01 and S02 shift up one.
        assertEquals("S00", shown(list).get(2).name);
        // the cloud lists the scenes in the new order (the automation before them doesn't count)
        await(() -> "S00".equals(cloudNames().get(2)));
        // The first four cloud names match the list after the move: S01, S02, S00, S03.
        assertEquals(java.util.Arrays.asList("S01", "S02", "S00", "S03"), cloudNames().subList(0, 4));

        // the row loaded with the second page drags up onto S19 as the others do
        dragged = row(list, "S20");
        target = row(list, "S19");
        list.itemTouchCallback.onSelectedChanged(dragged, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG);
        list.itemTouchCallback.onMove(list.getmRecycleView(), dragged, target);
        list.itemTouchCallback.clearView(list.getmRecycleView(), dragged);
        assertEquals("S20", shown(list).get(19).name);
        await(() -> "S20".equals(cloudNames().get(19)));

        // a drag the cloud cannot take says so
        com.aliyun.iot.modules.CloudTestSupport.routes().remove("/scene/list/reorder");
        // Reset so only a toast raised by this drag can match.
        ShadowToast.reset();
        dragged = row(list, "S03");
        target = row(list, "S04");
        list.itemTouchCallback.onSelectedChanged(dragged, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG);
        list.itemTouchCallback.onMove(list.getmRecycleView(), dragged, target);
        list.itemTouchCallback.clearView(list.getmRecycleView(), dragged);
        await(() -> tab.getString(R.string.scene_reorder_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aListReloadedAfterAnEditLoadsItsSecondPageAgainAtItsEnd() throws Exception {
        // last ends as the id of S20, the one scene on the second page.
        String last = null;
        for (int i = 0; i < 21; i++) {
            last = createScene(String.format(java.util.Locale.US, "S%02d", i), "0", null);
        }
        open();
        RefreshRecycleFragment list = tab.mSceneFragment;
        // scrolled to its end, the list asks for its second page by itself
        await(() -> {
            list.getmRecycleView().scrollToPosition(list.getmRecycleListAdapter().getItemCount() - 1);
            return shown(list).size() == 21;
        });
        // the second page's scene renamed and saved: the edit page tells the list, which reloads its
        // first page; scrolled to its end, it goes on to the second page again
        Cloud.get().handle("/living/scene/update", "1.0.0", Map.of("sceneId", last, "name", "S20 renamed"));
        // A sticky event under "update" with "edit scene", as the edit page posts after a save.
        EventBusUtils.postSticky("update", "edit scene");
        await(() -> {
            list.getmRecycleView().scrollToPosition(list.getmRecycleListAdapter().getItemCount() - 1);
            // Index 20 is the renamed scene, reached only once the second page has loaded again.
            return shown(list).size() == 21 && "S20 renamed".equals(shown(list).get(20).name);
        });
        // a second page that fails to come (the scene module gone) leaves the first; scrolled up and
        // to its end again, the list asks for its second page again
        list.getmRecycleView().scrollToPosition(0);
        EventBusUtils.postSticky("update", "edit scene");
        // The reload leaves only the first page of 20.
        await(() -> shown(list).size() == 20);
        IIntelligenceModule module = ModuleManager.getInstance().getModule(IIntelligenceModule.class);
        ModuleManager.getInstance().UnRegisterModule(IIntelligenceModule.class);
        ShadowToast.reset();
        // With the module gone the load-more request fails and the list shows
        // component_load_error.
        list.getmRecycleView().scrollToPosition(list.getmRecycleListAdapter().getItemCount() - 1);
        await(() -> tab.getString(R.string.component_load_error).equals(ShadowToast.getTextOfLatestToast()));
        ModuleManager.getInstance().registerModule(IIntelligenceModule.class, module);
        // The list asks again only on a new scroll to its end, so the helper scrolls up and down
        // until the second page arrives.
        scrollUpAndDownUntil(list.getmRecycleView(), () -> shown(list).size() == 21);
    }

    @Test
    public void aSceneWithAnOfflineDeviceAsksBeforeItRuns() throws Exception {
        // The light is to turn on; the climate sensor is to take humidity 50.
        JSONArray actions = JSONArray.parseArray("[{\"uri\":\"action/device/setProperty\",\"params\":"
                + "{\"iotId\":\"iot-light-2\",\"propertyName\":\"powerstate\",\"propertyValue\":1}},"
                + "{\"uri\":\"action/device/setProperty\",\"params\":"
                + "{\"iotId\":\"iot-sensor-1\",\"propertyName\":\"CurrentHumidity\",\"propertyValue\":50}}]");
        String evening = createScene("Evening", "0", actions);
        open();
        await(() -> shown(tab.mSceneFragment).size() == 1);

        // a check the cloud cannot make says so and runs nothing
        Object check = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/scene/device/offline/check");
        ShadowToast.reset();
        // The presenter's check is called directly, the step a row's run goes through before
        // firing.
        tab.mIntelligencePresenter.checkSceneOffOnine(evening);
        await(() -> tab.getString(R.string.component_network_exception).equals(ShadowToast.getTextOfLatestToast()));
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/scene/device/offline/check", check);
        // The light still at 0 shows nothing ran.
        assertEquals(0, cloudValue("iot-light-2", "powerstate"));
        // the climate sensor is offline: the check asks first; Cancel closes the question and runs nothing
        tab.mIntelligencePresenter.checkSceneOffOnine(evening);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof LinkAlertDialog);
        SmartTab.tapDialog(tab.getString(R.string.component_cancel));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, cloudValue("iot-light-2", "powerstate"));
        // asked again, OK runs the scene
        tab.mIntelligencePresenter.checkSceneOffOnine(evening);
        // Waiting for a showing dialog, not its type, since the cancelled LinkAlertDialog is still
        // the latest until the new one appears.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Nothing runs while the question is open.
        assertEquals(0, cloudValue("iot-light-2", "powerstate"));
        SmartTab.tapDialog(tab.getString(R.string.component_ok));
        await(() -> cloudValue("iot-light-2", "powerstate") == 1);
        // the offline sensor takes nothing from it
        assertEquals(41, cloudValue("iot-sensor-1", "CurrentHumidity"));
    }

    @Test
    public void theSmartTabOpenedWithACachedListShowsTheScenes() throws Exception {
        createScene("Evening", "0", null);
        // The first open fills the data cache that later opens start from.
        open();
        // a second MainActivity in the process: the data cache already holds the list
        open();
        await(() -> shown(tab.mSceneFragment).size() == 1);
        assertEquals("Evening", shown(tab.mSceneFragment).get(0).name);
        // a third while the cloud cannot list the scenes still shows the cached list
        Object list = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/scene/list/all");
        open();
        await(() -> shown(tab.mSceneFragment).size() == 1);
        assertEquals("Evening", shown(tab.mSceneFragment).get(0).name);
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/scene/list/all", list);
    }

    @Test
    public void theEmptyListsAddButtonShowsAndOpensTheCreatePage() throws Exception {
        open();
        // With no scenes the list's only row, at position 0, is the empty row.
        EmptyViewHolder empty = (EmptyViewHolder) tab.mSceneFragment.getmRecycleView().findViewHolderForAdapterPosition(0);
        // A zero size means the add button was never laid out, even though it can still be
        // clicked.
        assertTrue("the add button has no size", empty.addImageView.getWidth() > 0 && empty.addImageView.getHeight() > 0);
        empty.addImageView.performClick();
        // The click's started activity is taken from the shadow, not launched.
        Intent create = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(CreateSceneActivityScene.class.getName(), create.getComponent().getClassName());
        // left by its bar's back with an action picked, the page asks first; its leave item closes it, nothing saved
        CreateSceneActivityScene page = org.robolectric.Robolectric.buildActivity(CreateSceneActivityScene.class, create).setup().get();
        ((com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneFragment) SmartTab.top(page)).createSceneActionCSL.titileAddRootView.performClick();
        // Picked in order: a device action, the Kettle Plug device, its Power property, the On
        // value, then Save.
        for (String step : new String[] {tab.getString(R.string.device_action), "Kettle Plug", "Power", "On", tab.getString(R.string.component_save)}) {
            SmartTab.tap(page, step);
        }
        // "<" is the title bar's back text.
        SmartTab.tap(page, "<");
        SmartTab.tapDialog(tab.getString(R.string.scene_create_scene_back_back));
        // The page must be finishing with no catalog "0" scene saved in the cloud.
        assertTrue(page.isFinishing() && SmartTab.cloudScenes("0").isEmpty());
        // turned (the page is built again), it shows the one create page, not a second one on top
        org.robolectric.android.controller.ActivityController<CreateSceneActivityScene> turned =
                org.robolectric.Robolectric.buildActivity(CreateSceneActivityScene.class, create).setup();
        // recreate destroys and builds the activity again, as a rotation does.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A second create page stacked on top would make the stack two deep.
        assertEquals(1, turned.get().mAFragmentManager.getFragmentStack().size());
    }

    /** With no network the list's only row says so (scene_list_item_network_unavaliable had no word). */
    @Test
    public void theListLoadedWithNoNetworkSaysSo() throws Exception {
        open();
        // DevicePages.network reports the connection as disconnected before the refresh.
        com.aliyun.iot.ilop.page.device.DevicePages.network(NetworkInfo.State.DISCONNECTED);
        // pulled down (what the refresh layout calls)
        org.robolectric.util.ReflectionHelpers.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>getField(
                tab.mSceneRefreshLayout, "mListener").onRefresh();
        // The list's first entry becomes the network-error data once the refresh has run.
        await(() -> tab.mSceneFragment.getmRecycleListAdapter().getList().get(0) instanceof NetworkErrorEmptyData);
        // Idling lays that row out so its view holder can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View row = tab.mSceneFragment.getmRecycleView().findViewHolderForAdapterPosition(0).itemView;
        assertTrue("the row says nothing", SmartTab.find(row, tab.getString(R.string.component_network_exception)) != null);
    }
}
