/*
 * Runs the switch-key mesh scene pages end to end under Robolectric, driving them through the
 * panel's JS bridge, a stubbed cloud and a simulated mesh network whose nodes record what they
 * receive and which scenes they keep. setUp resets the cloud, registers two lights and obtains the
 * bridge's service id, which every callPanel call then addresses. Helpers build the state each
 * test needs: savedScene creates a scene and its tasks straight through the data source, openSaved
 * opens its page from the panel, sceneChoice opens the scene choice, and send saves and confirms
 * the sending. Removing a path from CloudTestSupport.routes() makes the cloud answer "API not
 * found: path" until the route is put back, so each test restores every route it removes. waitFor
 * advances the main looper until a condition holds, and most page steps depend on it.
 */
package com.aliyun.iot.ilop.page.device.mesh;

import static com.aliyun.iot.ilop.page.device.DevicePages.clickText;
import static com.aliyun.iot.ilop.page.device.DevicePages.findByText;
import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static com.aliyun.iot.ilop.page.device.DevicePages.open;
import static com.aliyun.iot.ilop.page.device.DevicePages.result;
import static meshsdk.MeshNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.h5.BonePage;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.scene.category.SelectCategoryActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.create.CreateMeshScenesActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.detail.MeshScenesActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.device.SelectDeviceActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.property.EditDevicePropertyDialog;
import com.aliyun.iot.ilop.page.device.mesh.scene.send.BindSceneToSwticActivty;
import com.aliyun.iot.ilop.page.device.mesh.scene.send.SendExceptionActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.send.SendIngActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.send.SendSuccessActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.send.dialog.PreSendTaskToDeviceDialog;
import com.alibaba.fastjson.JSON;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.meshscene.api.IMeshSceneAPICallback;
import com.aliyun.iot.meshscene.api.IMeshSceneDataSourceImp;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.modules.CloudTestSupport;
import com.prilatia.smart.service.android.iot.IoTApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import meshsdk.MeshNetwork;

/**
 * A switch key's mesh scene, from the panel's JS call (in two tests, of a panel opened on the Home tab of a signed-in start) to the lights: the key's scene page creates a
 * scene, picks the category and its devices, sets the power, saves and sends it; a key bound to a
 * scene through the panel's save (at once: the scene is then in use); a saved task's preview reaches its light, a group task's the group's lights; a task's action dialog, on a phone set to Turkish, sets its
 * integer and decimal levels as it does in English; a decimal level set on its slider is shown
 * and saved as set (0.9); a new scene named as a saved one is refused on the scene choice; a task changed and saved on leaving is kept; the groups tab of a home without groups says so, and the devices, rooms and groups tabs and a new task's save each say when the cloud refuses them; finishing on the send failure page closes the scene page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshSceneChainTest {
    /**
     * A bare activity that hosts the bridge; setUp builds a new one for each test.
     */
    private Activity panel;
    private BonePage bone;
    /**
     * Filled by setUp from the getService reply; callPanel puts it into every call, so getService
     * must run before any callPanel.
     */
    private String serviceId;

    @Before
    public void setUp() {
        // Reset first, so each test starts from the stub's initial homes, scenes, groups and
        // products and not from what an earlier test saved.
        Cloud.reset();
        // the Home tab made the home current
        IoTApiManager.getInstance().setCurrentHomeId("home-1");
        // Two lights at unicast addresses 1 and 2; several tests remove and re-add the second one
        // to put it out of reach and back.
        node("iot-light-1", 0x0001);
        node("iot-light-2", 0x0002);
        // Refreshes the mesh manager's node list so the pages see both lights before they query
        // it.
        TgMeshManager.getInstance().refreshSIGMeshNodeList();
        // the switch's panel page and its bridge
        panel = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge for the panel's page; prompt() takes the JSON messages the page's JS would
        // send.
        bone = new BonePage(panel, "file:///android_asset/panel/plug.html");
        // Registers the JS callback first, so the replies to later calls have a callback to reach.
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"registerCallback\",\"args\":[{\"callback\":\"onNative\"}],\"callbackId\":\"r1\"}");
        // The reply to getService carries the id that the manager's later calls must name.
        bone.prompt("{\"action\":\"getService\",\"serviceName\":\"MeshScenesBoneManager\",\"callbackId\":\"g\"}");
        // Keeps only the captured id: a last call holding "serviceId":"s7" yields s7. If the reply
        // has no such key, the pattern does not match and the whole reply is kept.
        serviceId = bone.lastJs().replaceAll(".*\"serviceId\":\"([^\"]+)\".*", "$1");
    }

    /**
     * The argument is spliced into the args array as it is, so it must be JSON; an empty string
     * gives an empty args list, as subscribeMeshSceneMessage uses.
     */
    private void callPanel(String method, String argument) {
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + serviceId + "\",\"methodName\":\"" + method
                + "\",\"args\":[" + argument + "],\"callbackId\":\"c\"}");
    }

    /**
     * Polls a condition, advancing the main looper in between, so posted work and cloud answers
     * can reach the page.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        // At most 3000 rounds of 20 ms looper time plus 10 ms real sleep, about 30 seconds of real
        // time, before the assertion fails.
        for (int i = 0; i < 3000 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep lets work on other threads go on between polls; only idling the
            // looper would give them no time.
            Thread.sleep(10);
            ok = done.getAsBoolean();
        }
        // A condition that never holds fails the test here instead of letting the next step run on
        // a page that is not ready.
        assertTrue(ok);
    }

    /**
     * The position must lie within the adapter's count; the holder is read after the scroll has
     * been laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Without this idle the scrolled-to holder may not be bound yet and
        // findViewHolderForAdapterPosition would give null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource that a device row's check box shows in its current state. */
    private static int checkBoxDrawing(View row) {
        // Compared before and after a click, so only inequality matters, not which resource is
        // drawn.
        return drawing(row.findViewById(R.id.item_select_device_check_iv));
    }

    /** The drawable resource that a check box's background shows in its current state. */
    private static int drawing(ImageView check) {
        // getCurrent picks the drawable that the state list shows for the view's present state,
        // and Robolectric records the resource it was inflated from.
        return shadowOf(check.getBackground().getCurrent()).getCreatedFromResId();
    }

    /** The colour that a view's background shows in its current state (null: none). */
    private static Integer backgroundColor(View view) {
        // The background must be a ColorDrawable (or a state list whose current item is one), or
        // the cast throws; a view without a background gives null, which still differs from any
        // colour.
        return view.getBackground() == null ? null : ((android.graphics.drawable.ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    /** The last dialog of this kind that is showing. */
    private static <T extends Dialog> T dialog(Class<T> kind) throws InterruptedException {
        // A one-slot array, because the lambda cannot assign to a local variable.
        Object[] found = new Object[1];
        waitFor(() -> {
            // All shown dialogs are scanned and later matches overwrite earlier ones, so the
            // newest showing dialog of the kind wins; dismissed ones are skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (kind.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }

    /** The page asks before it drops what was chosen (a scene, a tab's devices); the user goes on. */
    private static void goOn(android.content.Context page) throws InterruptedException {
        // Clicks the dialog's negative-text button, which here continues; the assertion fails if
        // no such text is found.
        assertTrue(clickText(dialog(com.aliyun.iot.link.ui.component.LinkAlertDialog.class).getWindow().getDecorView(),
                page.getString(R.string.mesh_scenes_chenge_scene_tips_negative)));
    }

    /** The device page switches to the tab while nothing is chosen (no question). */
    private static void tab(SelectDeviceActivity devices, int tab) {
        // Opens the tab list and picks the tab; nothing is chosen, so no dialog is expected and
        // none is answered.
        devices.chengeDataView.performClick();
        devices.tabTvs[tab].performClick();
    }

    /**
     * Unlike Runnable, an act may throw checked exceptions, as opening pages and waiting do.
     */
    interface Act { void run() throws Exception; }

    /** Done while the cloud has no such path, the act shows its refusal as a notice. */
    private static void refused(String path, Act act) throws Exception {
        // The removed route is kept to be put back, and until then the cloud answers this path
        // with "API not found".
        Object route = CloudTestSupport.routes().remove(path);
        // The count is taken before the act, so an older notice cannot satisfy the wait.
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        act.run();
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown);
        assertEquals("API not found: " + path, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Restored so that later steps of the same test reach this path again.
        CloudTestSupport.routes().put(path, route);
    }

    /** The device page switches to the tab (1 rooms, 2 groups), which asks first while devices are chosen. */
    private static void switchTab(SelectDeviceActivity devices, int tab) throws InterruptedException {
        // Unlike tab, a click here is answered with goOn, because chosen devices make the page ask
        // before it drops them.
        devices.chengeDataView.performClick();
        devices.tabTvs[tab].performClick();
        goOn(devices);
    }

    @Test
    public void aKeysNewSceneIsFilledSavedAndSentToItsLights() throws Exception {
        // a panel opened from the Home tab of a signed-in start (here the light's) asks for the key's scene page
        com.aliyun.sdk.lighter.runtime.activity.BHARootActivity lightPanel = com.aliyun.iot.ilop.page.device.DevicePages.panel("Ceiling Light");
        // The key identify 1, switchNumber 1, with no scene number, so the page opens on a key
        // without a scene.
        com.aliyun.iot.ilop.page.device.DevicePages.callPanel(lightPanel, "MeshScenesBoneSDK", "MeshScenesBoneManager", "meshSceneEdit", "[{\"identify\":\"1\",\"switchNumber\":1}]");
        MeshScenesActivity scenes = open(MeshScenesActivity.class, next(lightPanel));

        // the key has no scene yet: its title row opens the scene choice, where a new one is made
        row(scenes.meshScenesRV, 0).performClick();
        // The intent is kept because result() needs it to hand the created scene back to the page
        // that started the choice.
        Intent createIntent = next(scenes);
        CreateMeshScenesActivity create = open(CreateMeshScenesActivity.class, createIntent);
        // One row only: the create header, since the fresh cloud has no saved scene yet.
        waitFor(() -> create.adapter.getItemCount() == 1);
        row(create.recyclerView, 0).findViewById(R.id.header_create_mesh_scenes_create_tv).performClick();
        // The name dialog is the newest dialog shown after the header's create click.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((com.aliyun.iot.link.ui.component.LinkAlertDialog) nameDialog).getInputEt().setText("Evening");
        assertTrue(clickText(nameDialog.getWindow().getDecorView(), create.getString(R.string.component_save)));
        // The page finishes once the cloud takes the new scene; only then can its result be handed
        // back.
        waitFor(create::isFinishing);
        result(scenes, createIntent, create);
        // Three rows once the scene is taken: the scene's title row at 0 and its empty task at 2.
        waitFor(() -> scenes.meshScenesTaskData.size() == 3);
        assertEquals("Evening", scenes.meshScenesTaskData.get(0).getTaskName());

        // the empty task: its category, then the category's devices
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_empty_view).performClick();
        Intent categoryIntent = next(scenes);
        // opened while the cloud cannot give the categories, the page says so
        Object categories = CloudTestSupport.routes().remove("/living/home/sight/categories/query");
        // Cleared so the wait below sees only this page's notice.
        org.robolectric.shadows.ShadowToast.reset();
        SelectCategoryActivity refused = open(SelectCategoryActivity.class, categoryIntent);
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("API not found: /living/home/sight/categories/query", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused page is closed and a new one is opened on the same intent once the route is
        // back.
        refused.finish();
        CloudTestSupport.routes().put("/living/home/sight/categories/query", categories);
        SelectCategoryActivity category = open(SelectCategoryActivity.class, categoryIntent);
        // The stub gives two categories; the second is the lights' one.
        waitFor(() -> category.adapter.getItemCount() == 2);
        ImageView categoryIcon = row(category.recyclerView, 1).findViewById(R.id.item_select_category_icon_iv);
        // the category's icon loads
        waitFor(() -> categoryIcon.getDrawable() != null);
        row(category.recyclerView, 1).findViewById(R.id.item_select_category_root).performClick();
        Intent deviceIntent = next(category);
        SelectDeviceActivity devices = open(SelectDeviceActivity.class, deviceIntent);
        // Both lights of the category are listed.
        waitFor(() -> devices.mAdapter.getItemCount() == 2);
        // the tab name shows the arrow of its closed list before the list was ever opened
        assertNotNull("the tab name shows an arrow", devices.arrowIv.getDrawable());
        // the tab list marks the shown tab (devices) otherwise than the others
        assertNotEquals(devices.tabTvs[1].getCurrentTextColor(), devices.tabTvs[0].getCurrentTextColor());
        // Both drawings are read before select-all, so the comparisons below show the change it
        // makes.
        int unchecked = checkBoxDrawing(row(devices.recyclerView, 0));
        int allUnchecked = drawing(devices.allCheckIv);
        devices.allChlickView.performClick();
        // a chosen device's check box is drawn otherwise than an unchosen one's
        assertNotEquals(unchecked, checkBoxDrawing(row(devices.recyclerView, 0)));
        // and so is the select-all box once all are chosen
        assertNotEquals(allUnchecked, drawing(devices.allCheckIv));
        // Save hands the chosen lights back to the category page, which hands them on to the scene
        // page: the results are delivered innermost first.
        assertTrue(clickText(devices.topbar, devices.getString(R.string.component_save)));
        result(category, deviceIntent, devices);
        result(scenes, categoryIntent, category);
        assertEquals(2, scenes.meshScenesTaskData.get(2).getDeviceCount());

        // the task's action: the category's properties, the power first; "On" sets the brightness to its middle
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_add_property_tv).performClick();
        EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
        // the open property (the power) is marked in the left list otherwise than the brightness
        RecyclerView properties = action.findViewById(R.id.edit_device_property_left);
        // Row 0 is the power and row 1 the brightness, in the order the category gives its
        // properties.
        View power = row(properties, 0), brightness = row(properties, 1);
        assertNotEquals(((TextView) brightness.findViewById(R.id.edit_device_property_left_name_tv)).getCurrentTextColor(),
                ((TextView) power.findViewById(R.id.edit_device_property_left_name_tv)).getCurrentTextColor());
        assertNotEquals(backgroundColor(brightness), backgroundColor(power));
        // The content area holds one view for the open property; for the power it is a list of
        // values.
        RecyclerView values = (RecyclerView) ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0);
        // Value row 1 is "On"; choosing it sets power 1 and the brightness to 50, the middle of
        // its range, as the assertions trace.
        row(values, 1).performClick();
        action.findViewById(R.id.edit_device_property_ok).performClick();
        java.util.List<com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData> chosen =
                scenes.meshScenesTaskData.get(2).getProperDataList();
        assertEquals("powerstate", chosen.get(0).getProperKey());
        assertEquals(1, chosen.get(0).getProperValue());
        assertEquals("brightness", chosen.get(1).getProperKey());
        assertEquals(50, chosen.get(1).getProperValue());

        // saved to the cloud (first while it cannot take the task, which says so), then sent to the lights
        Object taskCreate = CloudTestSupport.routes().remove("/living/home/sight/task/create");
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Done is looked up by text in the top bar; the assertion fails if no view shows it.
        assertTrue(clickText(scenes.topbar, AApplication.getInstance().getString(R.string.account_complete)));
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown);
        assertEquals(scenes.getString(R.string.home_save_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        CloudTestSupport.routes().put("/living/home/sight/task/create", taskCreate);
        assertTrue(clickText(scenes.topbar, AApplication.getInstance().getString(R.string.account_complete)));
        // The pre-send dialog must be confirmed before the sending page starts.
        dialog(PreSendTaskToDeviceDialog.class).findViewById(R.id.send_task_to_device_dialog_ok).performClick();
        SendIngActivity sending = open(SendIngActivity.class, next(scenes));
        // the sending page's bar names it
        assertNotNull(findByText(sending.topbar, sending.getString(R.string.mesh_scenes_sending_title)));
        SendSuccessActivity success = open(SendSuccessActivity.class, next(sending));
        // The scene number is read from the helper after the send, because the scene was created
        // on the page and not by the test.
        int sceneNumber = com.aliyun.iot.meshscene.sdk.MeshSceneHelper.getInstance().sightNumber;
        assertTrue(MeshNetwork.getInstance().getNode(0x0001).scenes.contains(sceneNumber));
        assertTrue(MeshNetwork.getInstance().getNode(0x0002).scenes.contains(sceneNumber));
        // the scene turns the light on, at a level (50% brightness: level 0x8000)
        java.util.Map<Integer, Integer> stored = MeshNetwork.getInstance().getNode(0x0001).sceneAttributes.get(sceneNumber);
        assertEquals(Integer.valueOf(1), stored.get(0));
        assertEquals(Integer.valueOf(0x8000), stored.get(0x21));
        // Exactly two attributes are stored, so the scene sets nothing beyond power and level.
        assertEquals(2, stored.size());
        success.findViewById(R.id.send_task_to_device_success_ok).performClick();
        // Closing the success page also closes the scene page that started the send.
        assertTrue(scenes.isFinishing());

        // the key's scene choice no longer shows the sent scene as being edited
        SightBean sent = new SightBean();
        // A bean with the sent scene's id and number is enough for openSaved to address it.
        sent.setSightId(com.aliyun.iot.meshscene.sdk.MeshSceneHelper.getInstance().sightId);
        sent.setSightNumber(sceneNumber);
        MeshScenesActivity again = openSaved(sent);
        CreateMeshScenesActivity choice = sceneChoice(again);
        // Row 1 of the choice is the saved scene (row 0 is the create header); a null status means
        // it is not marked as being edited.
        assertNull(choice.scenesDataList.get(1).getStatus());
    }

    @Test
    public void thePanelsSaveBindsTheKeysAndAKeyThatFailedIsBoundAgain() throws Exception {
        // A scene saved in the cloud for key 1 to take.
        SightBean sight = savedScene();
        // The switch's address 0x0003 is kept out of the mesh, so the binding of both keys fails.
        MeshNetwork.getInstance().removeNode(0x0003);
        // Key 2 has scene number 0 and an empty sight id, that is no scene; it still counts among
        // the failed keys.
        callPanel("panelSceneSave", "{\"iotId\":\"iot-switch-1\",\"identifyList\":["
                + "{\"identify\":\"1\",\"switchNumber\":1,\"sceneNumber\":" + sight.getSightNumber() + ",\"sightId\":\"" + sight.getSightId() + "\"},"
                + "{\"identify\":\"2\",\"switchNumber\":2,\"sceneNumber\":0,\"sightId\":\"\"}]}");
        // the user has pressed the switch's keys as the dialog asks, and confirms
        Dialog activate = dialog(com.aliyun.iot.meshscene.bone.ManyKeySwitchActiveDialog.class);
        ((android.widget.CompoundButton) activate.findViewById(R.id.cb_option_complete)).setChecked(true);
        // Idled so the dialog's views are laid out before the confirm button's height is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("confirm has a size", activate.findViewById(R.id.tv_device_add).getHeight() > 0);
        assertEquals("OK", ((TextView) activate.findViewById(R.id.tv_device_add)).getText().toString());
        activate.findViewById(R.id.tv_device_add).performClick();
        // The binding page is started from the bridge's service, not from an activity the test
        // opened, hence next(null).
        BindSceneToSwticActivty binding = open(BindSceneToSwticActivty.class, next(null));
        // the binding page's bar (the sending page's layout) names it
        assertNotNull(findByText(binding.topbar, binding.getString(R.string.mesh_scenes_sending_title)));

        // the switch is out of the mesh: both keys fail and are listed
        SendExceptionActivity failed = open(SendExceptionActivity.class, next(binding));
        // Both keys are listed, key 2 included although it has no scene.
        assertEquals(2, failed.adapter.getItemCount());
        // the rows are the one switch's keys, and the page counts them as keys
        assertEquals("Key 1", failed.iotIdList.get(0).getNickName());
        assertEquals("2 keys could not save the scene", failed.errorTv.getText().toString());
        assertEquals("Some keys could not be synced", failed.titileTv.getText().toString());
        assertNotNull("back shows an arrow", ((ImageView) failed.findViewById(R.id.iv_back)).getDrawable());

        // back in the mesh, the retry binds the failed keys
        MeshNetwork.Node keys = node("iot-switch-1", 0x0003);
        failed.resetBtn.performClick();
        SendSuccessActivity success = open(SendSuccessActivity.class, next(failed));
        // The success page opens in its binding mode, not in the send mode.
        assertEquals(SendSuccessActivity.TYPE_SUCCESS_BIND, success.type);
        // key 1's message ends with the key (1) and the scene's number (little-endian)
        int number = sight.getSightNumber();
        // The last four bytes are key 1, a zero, then the scene number low byte first: number
        // 0x0102 ends 1, 0, 0x02, 0x01.
        assertTrue("key 1 is bound to the scene", keys.received.stream().anyMatch(p -> p.length > 4
                && p[p.length - 4] == 1 && p[p.length - 3] == 0
                && (p[p.length - 2] & 0xFF) == (number & 0xFF) && (p[p.length - 1] & 0xFF) == (number >> 8)));
        // A successful retry closes the failure page.
        assertTrue(failed.isFinishing());
        // the bound scene is in use: its page knows it, and an edit of its task first says so
        MeshScenesActivity used = openSaved(sight);
        assertEquals("USED", MeshScenesLocalDataManage.getInstance().getSightBean().getDescription());
        row(used.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_add_property_tv).performClick();
        // The message is compared in lower case, as the dialog shows the text.
        assertTrue(dialog(com.aliyun.iot.link.ui.component.LinkAlertDialog.class).getMessageView().getText().toString()
                .contains(used.getString(R.string.mesh_scenes_scene_is_use).toLowerCase()));
    }

    @Test
    public void aKeyBoundAtOnceMarksItsSceneInUse() throws Exception {
        SightBean sight = savedScene();
        // key 2 takes a second scene: both numbers are reported in use
        SightBean other = savedScene();
        // The switch is in the mesh, so the binding succeeds and goes straight to the success
        // page.
        node("iot-switch-1", 0x0003);
        // the panel's save, from a panel opened on the Home tab of a signed-in start
        com.aliyun.sdk.lighter.runtime.activity.BHARootActivity switchPanel = com.aliyun.iot.ilop.page.device.DevicePages.panel("Ceiling Light");
        // Unlike callPanel, this goes through a panel opened from the Home tab, and its args are
        // given as a JSON array.
        com.aliyun.iot.ilop.page.device.DevicePages.callPanel(switchPanel, "MeshScenesBoneSDK", "MeshScenesBoneManager", "panelSceneSave", "[{\"iotId\":\"iot-switch-1\",\"identifyList\":["
                + "{\"identify\":\"1\",\"switchNumber\":1,\"sceneNumber\":" + sight.getSightNumber() + ",\"sightId\":\"" + sight.getSightId() + "\"},"
                + "{\"identify\":\"2\",\"switchNumber\":2,\"sceneNumber\":" + other.getSightNumber() + ",\"sightId\":\"" + other.getSightId() + "\"}]}]");
        Dialog activate = dialog(com.aliyun.iot.meshscene.bone.ManyKeySwitchActiveDialog.class);
        ((android.widget.CompoundButton) activate.findViewById(R.id.cb_option_complete)).setChecked(true);
        activate.findViewById(R.id.tv_device_add).performClick();
        // The binding page is started from the panel, and its next page is the success page.
        open(SendSuccessActivity.class, next(open(BindSceneToSwticActivty.class, next(switchPanel))));
        // the scenes' pages know they are in use
        openSaved(sight);
        assertEquals("USED", MeshScenesLocalDataManage.getInstance().getSightBean().getDescription());
        openSaved(other);
        assertEquals("USED", MeshScenesLocalDataManage.getInstance().getSightBean().getDescription());
    }

    @Test
    public void renamingTheKeysSceneTellsThePanelItsKey() throws Exception {
        SightBean sight = savedScene();
        // The event callback and the subscription must exist before the rename, or no event
        // reaches the panel.
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"registerEventCallback\",\"args\":[{\"callback\":\"onNativeEvent\"}],\"callbackId\":\"r2\"}");
        callPanel("subscribeMeshSceneMessage", "");
        MeshScenesActivity scenes = openSaved(sight);
        // the key's scene is renamed on the scene choice, first while the cloud cannot take it, which says so
        CreateMeshScenesActivity create = sceneChoice(scenes);
        // Removed so the first of the two attempts below is refused.
        Object sightUpdate = CloudTestSupport.routes().remove("/living/home/sight/update");
        org.robolectric.shadows.ShadowToast.reset();
        // Two attempts: the first fails while the path is gone and restores it; the second, with
        // the same name, goes through.
        for (int i = 0; i < 2; i++) {
            // A long click on the saved scene's row opens its rename dialog.
            row(create.recyclerView, 1).findViewById(R.id.item_create_mesh_root_view).performLongClick();
            com.aliyun.iot.link.ui.component.LinkAlertDialog nameDialog = (com.aliyun.iot.link.ui.component.LinkAlertDialog) ShadowDialog.getLatestDialog();
            nameDialog.getInputEt().setText("Late");
            assertTrue(clickText(nameDialog.getWindow().getDecorView(), create.getString(R.string.component_save)));
            if (i == 0) {
                waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
                assertEquals("API not found: /living/home/sight/update", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                CloudTestSupport.routes().put("/living/home/sight/update", sightUpdate);
            }
        }
        // The rename reaches the scene page's title row once the cloud takes it.
        waitFor(() -> "Late".equals(scenes.meshScenesTaskData.get(0).getTaskName()));
        // The last call to onNativeEvent carries the renamed scene and the key it belongs to.
        org.json.JSONObject update = bone.lastJsCall("onNativeEvent").getJSONObject("params");
        assertEquals("Late", update.getString("sceneName"));
        assertEquals("1", update.getString("identify"));
        // back asks first; its item that leaves unsaved is not worded like the bar's Done, which saves
        scenes.onBackPressed();
        // findByText gives null when no view in the bottom dialog shows the Done text.
        assertNull(com.aliyun.iot.ilop.page.device.DevicePages.findByText(dialog(com.aliyun.iot.link.ui.component.LinkBottomDialog.class)
                .getWindow().getDecorView(), scenes.getString(R.string.account_complete)));
    }

    @Test
    public void aNewSceneNamedAsAnExistingOneIsRefusedOnTheSceneChoice() throws Exception {
        SightBean sight = savedScene();
        MeshScenesActivity scenes = openSaved(sight);
        CreateMeshScenesActivity create = sceneChoice(scenes);
        // a new scene is given the name the saved one has
        row(create.recyclerView, 0).findViewById(R.id.header_create_mesh_scenes_create_tv).performClick();
        com.aliyun.iot.link.ui.component.LinkAlertDialog nameDialog = (com.aliyun.iot.link.ui.component.LinkAlertDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEt().setText("Night");
        assertTrue(clickText(nameDialog.getWindow().getDecorView(), create.getString(R.string.component_save)));
        // The repeat notice is shown at once, with no wait, because the name is checked before any
        // cloud call.
        assertEquals(create.getString(R.string.mesh_scenes_scene_name_repeat), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // nothing is sent: no loading over the page, which stays, and the cloud holds one Night
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
        // The stub's scenes are read by reflection; one "Night" means no second scene was created.
        assertEquals(1, ((com.alibaba.fastjson.JSONArray) org.robolectric.util.ReflectionHelpers.getField(Cloud.get(), "sights"))
                .stream().filter(s -> "Night".equals(((com.alibaba.fastjson.JSONObject) s).getString("name"))).count());
        // a new name the cloud cannot take says so, and the page stays
        Object sightCreate = CloudTestSupport.routes().remove("/living/home/sight/create");
        org.robolectric.shadows.ShadowToast.reset();
        row(create.recyclerView, 0).findViewById(R.id.header_create_mesh_scenes_create_tv).performClick();
        nameDialog = (com.aliyun.iot.link.ui.component.LinkAlertDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEt().setText("Dawn");
        assertTrue(clickText(nameDialog.getWindow().getDecorView(), create.getString(R.string.component_save)));
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("API not found: /living/home/sight/create", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused create leaves the choice open for another try.
        assertFalse(create.isFinishing());
        // Restored last, so later tests in the same run are not affected by the removal.
        CloudTestSupport.routes().put("/living/home/sight/create", sightCreate);
    }

    @Test
    public void aTaskChangedAndSavedOnLeavingIsKeptInTheCloud() throws Exception {
        SightBean sight = savedScene();
        MeshScenesActivity scenes = openSaved(sight);
        // the task's power is set to Off
        row((RecyclerView) row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_list_rv), 0).performClick();
        EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
        // Value row 0 is "Off".
        row((RecyclerView) ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0), 0).performClick();
        action.findViewById(R.id.edit_device_property_ok).performClick();
        // back asks first; saving there keeps the change in the cloud and leaves the page
        scenes.onBackPressed();
        // Back asks first; its save item stores the change in the cloud and leaves the page.
        assertTrue(clickText(dialog(com.aliyun.iot.link.ui.component.LinkBottomDialog.class).getWindow().getDecorView(),
                scenes.getString(R.string.mesh_scenes_save_local)));
        // The stub's scene list, read by reflection, is searched for the saved scene's first task
        // and its powerstate.
        com.alibaba.fastjson.JSONArray sights = org.robolectric.util.ReflectionHelpers.getField(Cloud.get(), "sights");
        waitFor(() -> sights.stream().map(s -> (com.alibaba.fastjson.JSONObject) s).filter(s -> sight.getSightId().equals(s.getString("sightId")))
                .anyMatch(s -> s.getJSONArray("tasks").getJSONObject(0).getJSONObject("targetProperties").getIntValue("powerstate") == 0));
        assertTrue(scenes.isFinishing());
        // opened again while the cloud cannot give the scene, the page says so
        Object detail = CloudTestSupport.routes().remove("/living/home/sight/detail/query");
        org.robolectric.shadows.ShadowToast.reset();
        // Opened from the panel again on the saved scene, with the detail path gone.
        callPanel("meshSceneEdit", "{\"identify\":\"1\",\"switchNumber\":1,\"sceneNumber\":"
                + sight.getSightNumber() + ",\"sightId\":\"" + sight.getSightId() + "\"}");
        // The page is started from the bridge's service, so next(null) finds it.
        open(MeshScenesActivity.class, next(null));
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("API not found: /living/home/sight/detail/query", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        CloudTestSupport.routes().put("/living/home/sight/detail/query", detail);
    }

    @Test
    public void theTasksGroupsTabOfAHomeWithoutGroupsSaysSo() throws Exception {
        // the home's only group (All Lights) is deleted
        com.alibaba.fastjson.JSONObject drop = new com.alibaba.fastjson.JSONObject();
        // The only group is deleted by a call straight to the stub; code 200 means it was taken.
        drop.put("controlGroupIdList", JSON.parseArray("[\"group-1\"]"));
        // The cloud is called directly with version "1.0.0", as the stub expects.
        assertEquals(200, Cloud.get().handle("/living/home/controlgroup/batch/delete", "1.0.0", drop).getCode());
        // A fresh scene whose task takes both lights.
        MeshScenesActivity scenes = openSaved(savedScene());
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_device_root_view).performClick();
        Intent deviceIntent = next(scenes);
        // the devices, rooms and groups tabs, each opened first while the cloud cannot list them, say so
        refused("/living/home/device/categorydevice/query", () -> open(SelectDeviceActivity.class, deviceIntent).finish());
        SelectDeviceActivity devices = open(SelectDeviceActivity.class, deviceIntent);
        waitFor(() -> devices.mAdapter.getItemCount() == 2);
        // switchTab, because the task's lights are chosen on the devices tab, so the page asks
        // first.
        refused("/living/home/room/categoryroom/query", () -> switchTab(devices, 1));
        // The refused rooms tab lists nothing, so nothing is chosen and the switch asks no
        // question.
        refused("/living/home/groups/query/bycategory", () -> tab(devices, 2));
        // With both routes back, each tab is opened again so its list loads.
        tab(devices, 1);
        tab(devices, 2);
        // The groups tab shows its empty layout, since the home has no groups left.
        waitFor(() -> devices.emptyDeviceLayout.getVisibility() == View.VISIBLE);
        assertEquals(devices.getString(R.string.device_group_no_grouping), devices.emptyMessageTv.getText().toString());
    }

    /** A saved scene "Night" with one task that turns both lights on. */
    private static SightBean savedScene() throws Exception {
        // Both lights as the items of the task's device list.
        return savedScene("Lights", "\"iot-light-1\",\"iot-light-2\"");
    }

    /** A saved scene "Night" with a task for each pair of name and devices (a JSON list's items) that turns them on. */
    private static SightBean savedScene(String... tasks) throws Exception {
        // Each task's range is of type DEVICE, so its items are device ids.
        return savedSceneOf("DEVICE", tasks);
    }

    /** A saved scene "Night" with a task for each pair of name and ranges of the type (a JSON list's items) that turns them on. */
    private static SightBean savedSceneOf(String objRelType, String... tasks) throws Exception {
        // The callback's last answer; onFail leaves it unset.
        java.util.concurrent.atomic.AtomicReference<Object> answer = new java.util.concurrent.atomic.AtomicReference<>();
        IMeshSceneAPICallback into = new IMeshSceneAPICallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(ResponseModel response) {
                answer.set(response.data);
            }
        };
        // The scene is created first, since each task needs its id and number.
        IMeshSceneDataSourceImp.getInstance().sightgroupCreate("home-1", "Night", into);
        // The answer's data is read back as a bean holding the scene's id and number.
        SightBean sight = JSON.parseObject(String.valueOf(CloudTestSupport.await(answer)), SightBean.class);
        // Tasks come in pairs: name, then list items; an odd count throws on tasks[i + 1].
        for (int i = 0; i < tasks.length; i += 2) {
            // Cleared first, so each await sees the new task's answer and not the previous one.
            answer.set(null);
            // Every task is named after its pair, takes the category "Light", and sets powerstate
            // 1 on its range.
            IMeshSceneDataSourceImp.getInstance().sightTaskCreate("home-1", sight.getSightId(), tasks[i], "Light",
                    sight.getSightNumber(), JSON.parseObject("{\"powerstate\":1}"),
                    JSON.parseArray("[{\"objRelType\":\"" + objRelType + "\",\"objRelList\":[" + tasks[i + 1] + "]}]"), into);
            assertNotNull(CloudTestSupport.await(answer));
        }
        return sight;
    }

    /** The key's scene page, opened from the panel on the saved scene (one task). */
    /** The key's scene choice, opened from the first task of a scene page, with its two rows. */
    private CreateMeshScenesActivity sceneChoice(MeshScenesActivity scenes) throws Exception {
        // The title row opens the choice; because the scene is already set, the page asks first
        // and goOn continues.
        row(scenes.meshScenesRV, 0).performClick();
        goOn(scenes);
        CreateMeshScenesActivity choice = open(CreateMeshScenesActivity.class, next(scenes));
        // Two rows: the create header at 0 and the saved scene at 1.
        waitFor(() -> choice.adapter.getItemCount() == 2);
        return choice;
    }

    private MeshScenesActivity openSaved(SightBean sight) throws Exception {
        // Three rows fit a scene with one task; a scene with two tasks needs four.
        return openSaved(sight, 3);
    }

    /** The key's scene page, opened from the panel on the saved scene, once it shows its rows. */
    private MeshScenesActivity openSaved(SightBean sight, int rows) throws Exception {
        // The key identify 1, switchNumber 1 with the saved scene's number and id, as the panel
        // sends it.
        callPanel("meshSceneEdit", "{\"identify\":\"1\",\"switchNumber\":1,\"sceneNumber\":"
                + sight.getSightNumber() + ",\"sightId\":\"" + sight.getSightId() + "\"}");
        MeshScenesActivity scenes = open(MeshScenesActivity.class, next(null));
        // Waiting on the row count makes sure the cloud's tasks have been loaded before the caller
        // reads them.
        waitFor(() -> scenes.meshScenesTaskData.size() == rows);
        return scenes;
    }

    /** A scene whose task takes the living room's lights, sent; then the room holds just these devices (a JSON list's items). */
    private SightBean sentRoomTaskThenRoomHolds(String devices) throws Exception {
        // The task's range is of type ROOM, with room-1 as its single item.
        SightBean sight = savedSceneOf("ROOM", "Lights", "\"room-1\"");
        // The scene is sent first, so the room's new members count as changes made after the send.
        open(SendSuccessActivity.class, next(send(openSaved(sight))));
        com.alibaba.fastjson.JSONObject move = new com.alibaba.fastjson.JSONObject();
        move.put("homeId", "home-1");
        move.put("roomId", "room-1");
        move.put("iotIdList", JSON.parseArray("[" + devices + "]"));
        // The room's device list is replaced straight in the stub, as the home's room page would
        // do it.
        assertEquals(200, Cloud.get().handle("/living/home/room/device/full/update", "1.0.0", move).getCode());
        return sight;
    }

    /** Saves the scene with "complete" and confirms the sending. */
    private static SendIngActivity send(MeshScenesActivity scenes) throws Exception {
        // Done is found in the top bar by its text; the assertion fails if nothing shows it.
        assertTrue(clickText(scenes.topbar, AApplication.getInstance().getString(R.string.account_complete)));
        // The pre-send dialog must be confirmed, or no sending page starts.
        dialog(PreSendTaskToDeviceDialog.class).findViewById(R.id.send_task_to_device_dialog_ok).performClick();
        return open(SendIngActivity.class, next(scenes));
    }

    @Test
    public void aLightOutOfReachWhileSendingIsListedAndTheRetryReachesIt() throws Exception {
        SightBean sight = savedScene();
        MeshScenesActivity scenes = openSaved(sight);
        // Row 0 shows the scene's name, row 2 the single task with its two lights.
        assertEquals("Night", scenes.meshScenesTaskData.get(0).getTaskName());
        assertEquals(2, scenes.meshScenesTaskData.get(2).getDeviceCount());
        assertEquals(3, scenes.scenesAdapter.getItemCount());
        // the saved task's action is shown by the name the cloud gives its value
        assertEquals("On", scenes.meshScenesTaskData.get(2).getProperDataList().get(0).getProperValueName());

        // the bedside light is out of reach
        MeshNetwork.getInstance().removeNode(0x0002);
        SendIngActivity sending = send(scenes);
        SendExceptionActivity failed = open(SendExceptionActivity.class, next(sending));
        assertEquals(1, failed.iotIdList.size());
        // Only the unreachable light is listed; the first still took the scene.
        assertEquals("iot-light-2", failed.iotIdList.get(0).getIotId());
        // its row names it by its MAC
        assertTrue(((android.widget.TextView) row(failed.recyclerView, 0).findViewById(R.id.tv_content)).getText().toString().startsWith("a0:b1:c2:00:00:02 / "));

        // Registered again at the same address before the retry.
        node("iot-light-2", 0x0002);
        failed.resetBtn.performClick();
        open(SendSuccessActivity.class, next(failed));
        // The retry sends the scene again to the failed light.
        assertTrue(MeshNetwork.getInstance().getNode(0x0002).scenes.contains(sight.getSightNumber()));
    }

    @Test
    public void finishingOnTheSendFailurePageClosesTheScenePage() throws Exception {
        MeshScenesActivity scenes = openSaved(savedScene());
        // the bedside light is out of reach; the user finishes without a retry
        MeshNetwork.getInstance().removeNode(0x0002);
        SendExceptionActivity failed = open(SendExceptionActivity.class, next(send(scenes)));
        // Finishing without a retry closes the failure page and the scene page too.
        failed.findViewById(R.id.btn_finish).performClick();
        assertTrue(failed.isFinishing());
        assertTrue(scenes.isFinishing());
    }

    @Test
    public void aSavedTasksPowerIsChangedToOffAndSent() throws Exception {
        SightBean sight = savedScene();
        MeshScenesActivity scenes = openSaved(sight);
        // the task's preview shows its action on its lights at once (an attribute set, 0xD1), also while
        // the bedside light is no node the app knows
        MeshNetwork.Node ceiling = MeshNetwork.getInstance().getNode(0x0001);
        // Cleared so the check below sees only what the preview sends.
        ceiling.received.clear();
        MeshNetwork.getInstance().removeNode(0x0002);
        // Forgotten by the device manager as well, so the app knows no node at this address.
        com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager.getInstance().removeUnicastAddress(0x0002);
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_preview_tv).performClick();
        // received is copied before streaming, so the check reads a fixed list; 0xD1 is the
        // attribute set named in the comment above.
        waitFor(() -> new java.util.ArrayList<>(ceiling.received).stream().anyMatch(p -> (p[0] & 0xFF) == 0xD1));
        // The light is registered again for the change and the send that follow.
        node("iot-light-2", 0x0002);
        // the task's "power on" cell opens the action on its saved value; "Off" replaces it
        View task = row(scenes.meshScenesRV, 2);
        row((RecyclerView) task.findViewById(R.id.item_mesh_scenes_job_list_rv), 0).performClick();
        EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
        RecyclerView values = (RecyclerView) ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0);
        // Value row 0 is "Off", replacing the saved "On".
        row(values, 0).performClick();
        action.findViewById(R.id.edit_device_property_ok).performClick();
        // The task's power now holds 0, read from the page's data.
        assertEquals(0, scenes.meshScenesTaskData.get(2).getProperDataList().get(0).getProperValue());

        open(SendSuccessActivity.class, next(send(scenes)));
        // After the send, the scene stored on the first light holds power 0.
        java.util.Map<Integer, Integer> stored = MeshNetwork.getInstance().getNode(0x0001).sceneAttributes.get(sight.getSightNumber());
        assertEquals(Integer.valueOf(0), stored.get(0));
    }

    @Test
    public void aGroupTasksPreviewReachesTheGroupsLights() throws Exception {
        // All Lights (address 0xC001) was made on the Groups tab: its lights subscribed to its address
        MeshNetwork.Node[] lights = {node("iot-light-1", 0x0001), node("iot-light-2", 0x0002)};
        for (MeshNetwork.Node light : lights) {
            // Added only if absent, so each light holds the address once.
            if (!light.subscriptions.contains(0xC001)) {
                light.subscriptions.add(0xC001);
            }
            // Cleared so only the preview's messages are counted.
            light.received.clear();
        }
        // The task's range is the control group, with group-1 as its item.
        MeshScenesActivity scenes = openSaved(savedSceneOf("DEVICE_CONTROL_GROUP", "Lights", "\"group-1\""));
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_preview_tv).performClick();
        // the task's action, sent once to the group's address, reaches both its lights
        waitFor(() -> new java.util.ArrayList<>(lights[1].received).stream().anyMatch(p -> (p[0] & 0xFF) == 0xD1));
        // The first light got exactly one attribute set, so the action was sent once to the
        // group's address and not again to each light.
        assertEquals(1, new java.util.ArrayList<>(lights[0].received).stream().filter(p -> (p[0] & 0xFF) == 0xD1).count());
    }

    @Test
    public void aSavedTasksActionConfirmedAsItIsShowsItsBrightnessUnchanged() throws Exception {
        MeshScenesActivity scenes = openSaved(savedScene());
        View task = row(scenes.meshScenesRV, 2);
        // first while the cloud cannot give the task's actions, which says so
        Object actions = CloudTestSupport.routes().remove("/living/home/task/taskaction/query");
        org.robolectric.shadows.ShadowToast.reset();
        row((RecyclerView) task.findViewById(R.id.item_mesh_scenes_job_list_rv), 0).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("API not found: /living/home/task/taskaction/query", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        CloudTestSupport.routes().put("/living/home/task/taskaction/query", actions);
        // The same cell opens the action dialog once the route is back.
        row((RecyclerView) task.findViewById(R.id.item_mesh_scenes_job_list_rv), 0).performClick();
        EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
        // the brightness slider card takes the 80 x 243 dp that the dialog gives it
        row(action.findViewById(R.id.edit_device_property_left), 1).performClick();
        View slider = ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0);
        // Measured without limits, so the card's own layout height decides its size.
        slider.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The measured height must equal the height the dialog set on the card.
        assertEquals(slider.getLayoutParams().height, slider.getMeasuredHeight());
        action.findViewById(R.id.edit_device_property_ok).performClick();
        com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData brightness = scenes.meshScenesTaskData.get(2).getProperDataList().get(1);
        assertEquals("brightness", brightness.getProperKey());
        // The brightness was never set, so confirming keeps its "nothing" name rather than a
        // value.
        assertEquals(AApplication.getInstance().getString(R.string.mesh_scenes_edit_device_property_nothing), brightness.getProperValueName());
    }

    /** The light's product (the cloud's first) gets a decimal property, a level from 0 to 10 by 0.1. */
    private static void addDecimalLevel() {
        // The stub's products, read by reflection; the first is the light's.
        com.alibaba.fastjson.JSONArray all = org.robolectric.util.ReflectionHelpers.getField(Cloud.get(), "products");
        ((com.alibaba.fastjson.JSONObject) all.get(0)).getJSONArray("properties").add(JSON.parseObject(
                "{\"identifier\":\"level\",\"name\":\"Level\",\"dataType\":\"FLOAT\",\"min\":0,\"max\":10,\"step\":0.1,\"unit\":\"\"}"));
    }

    @Test
    public void aTasksDecimalPropertyOpensOnItsSlider() throws Exception {
        // the light's product also has a decimal property
        addDecimalLevel();
        SightBean sight = savedScene();
        MeshScenesActivity scenes = openSaved(sight);
        row((RecyclerView) row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_list_rv), 0).performClick();
        EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
        // its row, not set yet, shows the slider
        row(action.findViewById(R.id.edit_device_property_left), 2).performClick();
        View slider = ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0);
        assertTrue(slider instanceof com.aliyun.iot.ilop.page.device.mesh.scene.property.PropertyFloatView);
        // a touch nine steps (of 100) above the slider's foot sets 0.9, which its row shows with its leading zero
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 91% of the height from the top is 9% above the foot; on 0 to 10 by 0.1 that is 9 of 100
        // steps, 0.9 (a 1000 px card gives y = 910).
        float y = slider.getHeight() * 91f / 100;
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        // The row shows two decimal places, so 0.9 appears as 0.90.
        assertEquals("0.90", ((TextView) row(action.findViewById(R.id.edit_device_property_left), 2)
                .findViewById(R.id.edit_device_property_left_value_tv)).getText().toString());
        // saved and sent, the scene's page opened again shows the level as set, 0.9
        action.findViewById(R.id.edit_device_property_ok).performClick();
        open(SendSuccessActivity.class, next(send(scenes)));
        // After the send the scene is opened again, and its third property is the level.
        com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData level = openSaved(sight).meshScenesTaskData.get(2).getProperDataList().get(2);
        assertEquals("level", level.getProperKey());
        // The saved level's name shows the value as set, 0.9, with no trailing zero.
        assertEquals("0.9", level.getProperValueName());
    }

    @Test
    public void onSetsATasksIntegerAndDecimalLevelsToTheirMiddlesOnAPhoneSetToTurkish() throws Exception {
        // the light's product also has a decimal level (0 to 10)
        addDecimalLevel();
        // The scene is opened before the locale changes; only the action dialog runs under
        // Turkish.
        MeshScenesActivity scenes = openSaved(savedScene());
        // Turkish lower-cases "INT" to "ınt" and writes decimals with a comma
        java.util.Locale phone = java.util.Locale.getDefault();
        // Turkish rules for case and decimals apply to everything the dialog formats.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            row((RecyclerView) row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_list_rv), 0).performClick();
            EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
            // "On" sets the INT brightness to the middle of its range as a whole number, the decimal level to its middle
            RecyclerView values = (RecyclerView) ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0);
            // Value row 1 is "On", which sets the brightness and the level to the middle of their
            // ranges.
            row(values, 1).performClick();
            // the brightness row shows the slider, not the unsupported-value card
            row(action.findViewById(R.id.edit_device_property_left), 1).performClick();
            // The brightness opens on the float slider even with the Turkish locale set.
            assertTrue(((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0)
                    instanceof com.aliyun.iot.ilop.page.device.mesh.scene.property.PropertyFloatView);
            action.findViewById(R.id.edit_device_property_ok).performClick();
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests under Turkish.
            java.util.Locale.setDefault(phone);
        }
        com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData brightness = scenes.meshScenesTaskData.get(2).getProperDataList().get(1);
        assertEquals("brightness", brightness.getProperKey());
        // The middle of the brightness is shown as 50%, a whole number.
        assertEquals("50%", brightness.getProperValueName());
        com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData level = scenes.meshScenesTaskData.get(2).getProperDataList().get(2);
        assertEquals("level", level.getProperKey());
        // The level's middle is 5 (0 to 10), compared within 0.001, as a float value.
        assertEquals(5f, ((Number) level.getProperValue()).floatValue(), 0.001f);
    }

    @Test
    public void aLightTakenOutOfTheSentTaskForgetsTheScene() throws Exception {
        SightBean sight = savedScene();
        // The first send stores the scene on both lights.
        open(SendSuccessActivity.class, next(send(openSaved(sight))));
        assertTrue(MeshNetwork.getInstance().getNode(0x0002).scenes.contains(sight.getSightNumber()));

        // the task now takes the living room's light only; the bedside light drops the scene
        MeshScenesActivity scenes = openSaved(sight);
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_device_root_view).performClick();
        Intent deviceIntent = next(scenes);
        SelectDeviceActivity devices = open(SelectDeviceActivity.class, deviceIntent);
        waitFor(() -> devices.mAdapter.getItemCount() == 2);
        // The task's lights are chosen, so the switch to the rooms tab asks first.
        switchTab(devices, 1);
        waitFor(() -> devices.mAdapter.getItemCount() == 3);
        // Row 0 of the rooms list is taken, which holds only the first light.
        row(devices.recyclerView, 0).performClick();
        assertTrue(clickText(devices.topbar, devices.getString(R.string.component_save)));
        result(scenes, deviceIntent, devices);
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_add_property_tv).performClick();
        EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
        // The new range needs its action again; value row 1 is "On".
        row((RecyclerView) ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0), 1).performClick();
        action.findViewById(R.id.edit_device_property_ok).performClick();
        open(SendSuccessActivity.class, next(send(scenes)));
        assertTrue(MeshNetwork.getInstance().getNode(0x0001).scenes.contains(sight.getSightNumber()));
        // The second send removes the scene from the light the task no longer takes.
        assertFalse(MeshNetwork.getInstance().getNode(0x0002).scenes.contains(sight.getSightNumber()));
    }

    @Test
    public void theLightOfADeletedTaskForgetsTheScene() throws Exception {
        // the scene's two tasks, one on each light, sent
        SightBean sight = savedScene("Light 1", "\"iot-light-1\"", "Light 2", "\"iot-light-2\"");
        // Four rows for a scene with two tasks.
        open(SendSuccessActivity.class, next(send(openSaved(sight, 4))));
        assertTrue(MeshNetwork.getInstance().getNode(0x0002).scenes.contains(sight.getSightNumber()));

        // the bedside light's task is deleted and the scene sent again
        MeshScenesActivity scenes = openSaved(sight, 4);
        // The order of the two tasks is not fixed, so the bedside task is found by its name at row
        // 2 or 3.
        int bedside = "Light 2".equals(scenes.meshScenesTaskData.get(2).getTaskName()) ? 2 : 3;
        row(scenes.meshScenesRV, bedside).findViewById(R.id.item_mesh_scenes_job_del_view).performClick();
        com.aliyun.iot.link.ui.component.LinkBottomDialog confirm = dialog(com.aliyun.iot.link.ui.component.LinkBottomDialog.class);
        // The bottom dialog's delete item confirms, leaving three rows.
        assertTrue(clickText(confirm.getWindow().getDecorView(), AApplication.getInstance().getString(R.string.ali_sdk_openaccount_text_delete)));
        assertEquals(3, scenes.meshScenesTaskData.size());
        // the bedside light is out of reach: the send lists it; back in reach, the retry reaches it
        MeshNetwork.getInstance().removeNode(0x0002);
        // With the second light out of reach, the send lists it as failed.
        SendExceptionActivity failed = open(SendExceptionActivity.class, next(send(scenes)));
        assertEquals("iot-light-2", failed.iotIdList.get(0).getIotId());
        // Registered again holding the scene, so the retry must remove the scene from it.
        node("iot-light-2", 0x0002).scenes.add(sight.getSightNumber());
        failed.resetBtn.performClick();
        open(SendSuccessActivity.class, next(failed));
        assertTrue(MeshNetwork.getInstance().getNode(0x0001).scenes.contains(sight.getSightNumber()));
        // The scene is kept on the first light and removed from the second.
        assertFalse(MeshNetwork.getInstance().getNode(0x0002).scenes.contains(sight.getSightNumber()));
    }

    @Test
    public void theTaskIsMovedFromItsLightsToARoomThenToAGroup() throws Exception {
        MeshScenesActivity scenes = openSaved(savedScene());
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_device_root_view).performClick();
        Intent deviceIntent = next(scenes);
        SelectDeviceActivity devices = open(SelectDeviceActivity.class, deviceIntent);
        waitFor(() -> devices.mAdapter.getItemCount() == 2);

        // the task's lights are chosen, so each switch of tab asks first; the rooms count their lights
        switchTab(devices, 1);
        waitFor(() -> devices.mAdapter.getItemCount() == 3);
        row(devices.recyclerView, 0).performClick();
        // One room is chosen after the tap; choosing from the rooms tab replaced the lights.
        assertEquals(1, devices.mAdapter.getSelectCount());

        switchTab(devices, 2);
        // The groups tab lists only All Lights once loaded.
        waitFor(() -> devices.mAdapter.getItemCount() == 1 && devices.mAdapter.getList().get(0).getName().equals("All Lights"));
        row(devices.recyclerView, 0).performClick();
        assertTrue(clickText(devices.topbar, devices.getString(R.string.component_save)));
        result(scenes, deviceIntent, devices);
        // The task's range is now the group, which counts its two lights.
        assertEquals("DEVICE_CONTROL_GROUP", scenes.meshScenesTaskData.get(2).getObjRelType());
        assertEquals(2, scenes.meshScenesTaskData.get(2).getDeviceCount());
        // Complete before it has one is refused: the notice asks for what the task's devices do, not for another task
        assertTrue(clickText(scenes.topbar, AApplication.getInstance().getString(R.string.account_complete)));
        String notice = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertEquals(AApplication.getInstance().getString(R.string.mesh_scenes_please_add_task_tips), notice);
        // The notice asks for the action, not for another task.
        assertFalse(notice, notice.contains("Add a task"));

        // the new range needs its action again; the group's lights take the scene
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_add_property_tv).performClick();
        EditDevicePropertyDialog action = dialog(EditDevicePropertyDialog.class);
        // Value row 1 is "On", which gives the range its action.
        row((RecyclerView) ((ViewGroup) action.findViewById(R.id.edit_device_property_contnet)).getChildAt(0), 1).performClick();
        action.findViewById(R.id.edit_device_property_ok).performClick();
        open(SendSuccessActivity.class, next(send(scenes)));
        // The scene's number is taken from the helper after this send.
        int sceneNumber = com.aliyun.iot.meshscene.sdk.MeshSceneHelper.getInstance().sightNumber;
        // The group's second light takes the scene.
        assertTrue(MeshNetwork.getInstance().getNode(0x0002).scenes.contains(sceneNumber));
    }

    @Test
    public void aLightMovedIntoTheSentTasksRoomIsShownAsNew() throws Exception {
        // the task takes the living room's lights and is sent; then the bedside light moves in
        SightBean sight = sentRoomTaskThenRoomHolds("\"iot-light-1\",\"iot-light-2\"");

        // the task tells that its devices changed, and of its rooms the living room is marked for its new light
        MeshScenesActivity scenes = openSaved(sight);
        // The task's row shows its device-update hint, because the room changed after the send.
        assertEquals(View.VISIBLE, row(scenes.meshScenesRV, 2).findViewById(R.id.tv_has_device_update_hint).getVisibility());
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_device_root_view).performClick();
        SelectDeviceActivity devices = open(SelectDeviceActivity.class, next(scenes));
        waitFor(() -> devices.mAdapter.getItemCount() == 3);
        // The living room, row 0, is marked for its new light; the room at row 2 is not.
        assertEquals(View.VISIBLE, row(devices.recyclerView, 0).findViewById(R.id.item_select_device_dot_tv).getVisibility());
        assertEquals(View.GONE, row(devices.recyclerView, 2).findViewById(R.id.item_select_device_dot_tv).getVisibility());
    }

    @Test
    public void aLightAddedToTheSentTaskIsShownAsNew() throws Exception {
        // the task takes the ceiling light and is sent; then it takes the bedside light too
        SightBean sight = savedScene("Lights", "\"iot-light-1\"");
        MeshScenesActivity sent = openSaved(sight);
        open(SendSuccessActivity.class, next(send(sent)));
        java.util.Map<String, Object> update = new java.util.HashMap<>();
        update.put("homeId", "home-1");
        update.put("sightId", sight.getSightId());
        // The task's id is read from the page that sent it.
        update.put("taskId", sent.meshScenesTaskData.get(2).getTaskId());
        update.put("sightRelObjDTOList", JSON.parseArray("[{\"objRelType\":\"DEVICE\",\"objRelList\":[\"iot-light-1\",\"iot-light-2\"]}]"));
        // The task's range is changed straight in the stub to take both lights.
        assertEquals(200, Cloud.get().handle("/living/home/sight/task/update", "1.0.0", update).getCode());

        MeshScenesActivity scenes = openSaved(sight);
        row(scenes.meshScenesRV, 2).findViewById(R.id.item_mesh_scenes_job_device_root_view).performClick();
        SelectDeviceActivity devices = open(SelectDeviceActivity.class, next(scenes));
        // The task's two lights are listed.
        waitFor(() -> devices.mAdapter.getItemCount() == 2);
        assertEquals(View.GONE, row(devices.recyclerView, 0).findViewById(R.id.tag_hint).getVisibility());
        // Only the light added after the send shows the new tag.
        assertEquals(View.VISIBLE, row(devices.recyclerView, 1).findViewById(R.id.tag_hint).getVisibility());
    }
}
