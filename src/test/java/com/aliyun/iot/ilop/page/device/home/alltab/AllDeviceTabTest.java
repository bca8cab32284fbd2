/*
 * Drives the all-devices tab fragment under Robolectric against the in-process Cloud, whose device
 * and product tables the tests read and change directly through reflection. Every test starts from
 * freshCloud, then adds the fragment for home-1 to a plain activity and usually waits until the
 * seeded devices are listed. The helpers read the cloud back through the same routes the app calls
 * (thing info, properties, home device order, account bindings). They find rows by iotId in the
 * adapter data and lay the RecyclerView out at a fixed 1080x4000 so that view holders exist. A
 * failure is caused by taking a handler out of CloudTestSupport.routes() and putting it back
 * afterwards, and asynchronous effects are awaited with waitFor.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import static com.aliyun.iot.ilop.page.device.DevicePages.findByText;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import android.app.AlertDialog;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.router.RouterRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.shortcut.external.ActivityTracker;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.home.device.AbsDevicePresenter;
import com.aliyun.iot.ilop.page.device.view.HomeListEditPopupWindow;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.chad.library.adapter.base.DraggableController;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.api.model.UnBindBatchResultModel;
import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;
import com.aliyun.iot.modules.base.ModuleManager;

import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import meshsdk.MeshNetwork;
import meshsdk.MeshNodes;

/**
 * All-devices tab: lists the home's devices from the cloud stand-in (one with newer firmware
 * badged), switches one through the row's button (the property reaches the cloud) and, opened again,
 * shows the state a device took meanwhile rather than its cached one; one dragged into
 * edit mode is reordered, shared, renamed, pinned and deleted from the edit bar (Cancel closes its dialogs, a refused rename or delete is told); deleted mesh lights
 * leave the mesh; a gateway chosen for deletion first shows its sub-devices, pictured (with no network, its loading spinner goes); shared devices
 * filling more than two pages are all listed (one of the third page dragged up keeps its place), and so are the home's own when one of their pages fails
 * once; opened after the IoT token ran out, its list requests have a new token made first; a mesh light's
 * card follows the cloud's push of it going offline; an offline plug's switch leaves it as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class AllDeviceTabTest {

    /**
     * Runs before every test, so each test sees the seeded cloud whatever an earlier test renamed,
     * reordered, unbound or took offline.
     */
    @Before
    public void freshCloud() throws InterruptedException {
        // The tests below rely on this state: the five SEEDED devices listed for home-1, with
        // iot-plug-1 off.
        Cloud.reset();
        // and a fresh device cache: an earlier test's devices and their push listeners are not this cloud's
        DeviceDataCenter.deviceDataCenter = null;
        DevicePages.dropRouterBusiness();
        // The app's start registers the cloud modules on a worker thread.
        waitFor(() -> ModuleManager.getInstance().getModule(IRoomModule.class) != null);
    }

    /**
     * Reads one device as the cloud now stores it through the thing-info route and turns the
     * answer into a fastjson object, so fields such as nickName and productImage can be compared
     * with what the tab shows.
     */
    private static JSONObject cloudDevice(String iotId) {
        return (JSONObject) JSON.toJSON(Cloud.get().handle("/thing/info/get", "1.0.0",
                Collections.singletonMap("iotId", iotId)).getData());
    }

    /**
     * Reads the plug's power property through the properties route the app itself uses, so the
     * assertions check what the cloud holds rather than what the button shows.
     */
    private static Object cloudPower(String iotId) {
        JSONObject props = (JSONObject) JSON.toJSON(Cloud.get().handle("/thing/properties/get", "1.0.0",
                Collections.singletonMap("iotId", iotId)).getData());
        Object power = props.get("powerstate");
        // powerstate can come back as a bare number (as seeded, or as written straight into the
        // table in listAndSwitchHomeDevices) or as an object with a value field; both are reduced
        // to the value, so callers can cast the result to Number.
        return power instanceof JSONObject ? ((JSONObject) power).get("value") : power;
    }

    /**
     * Collects the iotIds of the device rows now in the adapter and skips section headers and
     * empty entries, so the size counts devices only.
     */
    private static Set<String> listedIotIds(AllDeviceTabFragment fragment) {
        Set<String> ids = new HashSet<>();
        // Before the first load the adapter may not exist yet; an empty set lets waitFor
        // conditions be polled from the start without a NullPointerException.
        if (fragment.adapter == null) {
            return ids;
        }
        for (HomeDeviceSectionData data : fragment.adapter.getData()) {
            if (!data.isHeader && data.t != null) {
                ids.add(((DeviceData) data.t).getIotId());
            }
        }
        return ids;
    }

    /**
     * Adapter position of the device's row, with headers counted, since
     * findViewHolderForAdapterPosition uses the same indices; -1 when the device is not listed,
     * for example once it has been deleted.
     */
    private static int positionOf(AllDeviceTabFragment fragment, String iotId) {
        for (int i = 0; i < fragment.adapter.getData().size(); i++) {
            HomeDeviceSectionData data = fragment.adapter.getData().get(i);
            if (!data.isHeader && data.t != null && iotId.equals(((DeviceData) data.t).getIotId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the row's action button. Scrolling alone binds nothing in a test without a real
     * frame, so the list is measured and laid out by hand at 1080x4000, which binds the rows
     * inside that area.
     */
    private static View switchOf(AllDeviceTabFragment fragment, String iotId) {
        RecyclerView list = fragment.rvDeviceDevice;
        list.scrollToPosition(positionOf(fragment, iotId));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(positionOf(fragment, iotId));
        // Fails here, with a clear cause, when the row was not bound, rather than later with a
        // NullPointerException.
        assertNotNull(holder);
        return holder.itemView.findViewById(R.id.deviceActionBtn);
    }

    /**
     * The devices the reset cloud lists for home-1. showTab waits for all of them, and the paging
     * tests expect exactly this many plus the forty they add.
     */
    private static final Set<String> SEEDED = new HashSet<>(Arrays.asList("iot-light-1", "iot-light-2", "iot-plug-1", "iot-plug-2", "iot-sensor-1"));

    /**
     * Returns only when every seeded device is listed, so callers can look up any seeded row at
     * once; devices outside SEEDED may still be on their way.
     */
    private static AllDeviceTabFragment showTab(FragmentActivity activity) throws InterruptedException {
        AllDeviceTabFragment fragment = addTab(activity);
        waitFor(() -> listedIotIds(fragment).containsAll(SEEDED));
        return fragment;
    }

    /** home-1's all-devices tab, added to the activity. */
    private static AllDeviceTabFragment addTab(FragmentActivity activity) {
        // The fragment is made directly rather than through the app's screens, with only the home
        // id it needs.
        AllDeviceTabFragment fragment = new AllDeviceTabFragment();
        Bundle args = new Bundle();
        // The fragment reads its home from this argument key; home-1 is the home the seeded
        // devices belong to.
        args.putString("HOME_ID_KEY", "home-1");
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's views, adapter and presenter
        // exist when this returns; its list still loads asynchronously afterwards.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** home-1's all-devices tab with forty more devices in the cloud, each from the template with its number for every #. */
    private static AllDeviceTabFragment tabWithFortyMore(String template) {
        // The cloud's device array is changed in place through reflection, so the forty devices
        // exist before the tab is added and its first load already pages over all of them.
        JSONArray devices = ReflectionHelpers.getField(Cloud.get(), "devices");
        for (int i = 0; i < 40; i++) {
            // Every # becomes the loop number: with i = 7 the template's iot-shared-# and Shared #
            // become iot-shared-7 and Shared 7.
            devices.add(JSON.parseObject(template.replace("#", String.valueOf(i))));
        }
        // Not showTab: callers wait for the counts they need, because paging brings the list in
        // parts and a page is made to fail on the way.
        return addTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    /** The next page the tab asks for fails once: the route answers nothing until that request has ended. */
    private static void nextPageFailsOnce(AllDeviceTabFragment fragment, String route) throws InterruptedException {
        Map<String, Object> routes = CloudTestSupport.routes();
        // The removed handler is kept so the very same handler is put back; while the route is
        // missing the request gets no answer.
        Object answer = routes.remove(route);
        // Asks for the next page directly, as the list's scroll listener would at the end of the
        // list.
        fragment.presenter.onLoadMore();
        // loadMoreDoing is the presenter's in-flight flag. The route is put back only once it is
        // false again, so exactly the one request that ran without the route fails.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(fragment.presenter, "loadMoreDoing"));
        routes.put(route, answer);
    }

    private static RecyclerView.ViewHolder holderOf(AllDeviceTabFragment fragment, String iotId) {
        // Called for its layout pass and its non-null check, so the holder looked up next is
        // bound.
        switchOf(fragment, iotId);
        return fragment.rvDeviceDevice.findViewHolderForAdapterPosition(positionOf(fragment, iotId));
    }

    private static int badgeOf(AllDeviceTabFragment fragment, String iotId) {
        // View.VISIBLE when the row's need_update image shows and View.GONE when it does not, as
        // asserted in listAndSwitchHomeDevices.
        return holderOf(fragment, iotId).itemView.findViewById(R.id.need_update).getVisibility();
    }

    /**
     * Home device order as the cloud now holds it. One page of 50 returns every device of home-1
     * in one answer, so index 0 is the first device of the whole order.
     */
    private static List<String> cloudOrder() {
        JSONObject data = (JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/device/query", "1.0.0",
                Map.of("homeId", "home-1", "pageNo", 1, "pageSize", 50)).getData());
        List<String> ids = new ArrayList<>();
        for (Object o : data.getJSONArray("data")) {
            ids.add(((JSONObject) o).getString("iotId"));
        }
        return ids;
    }

    @Test
    public void listAndSwitchHomeDevices() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // showTab has waited for every seeded row before the assertions below.
        AllDeviceTabFragment fragment = showTab(activity);
        Set<String> seeded = SEEDED;
        // Equality, not containment: for a reset cloud nothing beyond the seeded devices is
        // listed.
        assertEquals(seeded, listedIotIds(fragment));
        // a row shows its device's name and room
        View lightRow = holderOf(fragment, "iot-light-1").itemView;
        assertNotNull(findByText(lightRow, "Ceiling Light"));
        assertNotNull(findByText(lightRow, "Living Room"));
        // the list header's button of the layout shown is drawn otherwise than the other layout's
        fragment.rvDeviceDevice.scrollToPosition(0);
        // The same layout pass as in switchOf, done by hand because the header at position 0 needs
        // a bound holder.
        fragment.rvDeviceDevice.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.rvDeviceDevice.layout(0, 0, 1080, 4000);
        View head = fragment.rvDeviceDevice.findViewHolderForAdapterPosition(0).itemView;
        // its label (my devices and their count) has a width
        assertTrue(head.findViewById(R.id.setion_lable_tv).getWidth() > 0);
        // it is as tall as its content, not the whole list: the devices follow it in sight
        assertTrue(head.getHeight() < fragment.rvDeviceDevice.getHeight());
        // getCurrent() takes the drawable a state list shows at this moment, and drawables made
        // from one resource share a constant state, so different constant states mean the two
        // layout buttons look different.
        assertNotSame(head.findViewById(R.id.section_block_btn).getBackground().getCurrent().getConstantState(),
                ((ImageView) head.findViewById(R.id.section_list_btn)).getDrawable().getCurrent().getConstantState());

        // The cloud holds newer firmware for the plug's product: its row shows the update badge, the light's not.
        waitFor(() -> badgeOf(fragment, "iot-plug-1") == View.VISIBLE);
        assertEquals(View.VISIBLE, badgeOf(fragment, "iot-plug-1"));
        assertNotNull("the badge shows a picture", ((ImageView) holderOf(fragment, "iot-plug-1").itemView.findViewById(R.id.need_update)).getDrawable());
        assertEquals(View.GONE, badgeOf(fragment, "iot-light-1"));
        // every card shows its name, the card beside the badged one too
        for (String iotId : SEEDED) {
            // The device id is the assertion message, so a failure names the card with no height.
            assertTrue(iotId, holderOf(fragment, iotId).itemView.findViewById(R.id.tv_device_name).getHeight() > 0);
        }

        // The plug is off: its row's button turns it on, and then off again.
        assertEquals(0, ((Number) cloudPower("iot-plug-1")).intValue());
        View button = switchOf(fragment, "iot-plug-1");
        assertNotNull(button);
        assertFalse(button.isSelected());
        // The click sends the property to the cloud; the cloud's value is awaited first, then
        // separately the pushed state reaching the button.
        button.performClick();
        waitFor(() -> ((Number) cloudPower("iot-plug-1")).intValue() == 1);
        assertEquals(1, ((Number) cloudPower("iot-plug-1")).intValue());
        // the pushed property turns the row's button on
        waitFor(() -> switchOf(fragment, "iot-plug-1").isSelected());
        // Looked up again, since the layout in switchOf may bind the row to another view.
        button = switchOf(fragment, "iot-plug-1");
        assertTrue(button.isSelected());
        button.performClick();
        waitFor(() -> ((Number) cloudPower("iot-plug-1")).intValue() == 0);
        assertEquals(0, ((Number) cloudPower("iot-plug-1")).intValue());

        // Turned on while the app was away (no push heard): the tab opened again shows it on, not as its cached list had it.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        JSONArray devices = ReflectionHelpers.getField(Cloud.get(), "devices");
        for (Object o : devices) {
            // time is set together with the property, so the cloud's record of the plug is newer
            // than the one the app has cached.
            if ("iot-plug-1".equals(((JSONObject) o).getString("iotId"))) {
                ((JSONObject) o).getJSONObject("properties").put("powerstate", 1);
                ((JSONObject) o).put("time", System.currentTimeMillis());
            }
        }
        // The same activity is reused and only the tab is made anew.
        AllDeviceTabFragment reopened = showTab(activity);
        waitFor(() -> switchOf(reopened, "iot-plug-1").isSelected());
        assertTrue(switchOf(reopened, "iot-plug-1").isSelected());
        // In list mode (the header's list button) each row is as tall as its content and shows its button.
        reopened.rvDeviceDevice.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.section_list_btn).performClick();
        // A positive height means the row was laid out in list mode with its button in it.
        assertTrue(switchOf(reopened, "iot-plug-1").getHeight() > 0);
    }

    @Test
    public void dragToReorderThenShareRenameShortcutDeleteAndOpenThePanel() throws Exception {
        // Signed in from the app's main screen: shortcuts are made for the signed-in account only.
        Robolectric.buildActivity(MainActivity.class).setup().get().gotoLogin();
        // the tracker is static: a panel an earlier test left open with iotId iot-plug-1 would count as
        // that device's screen already open, and the repeat check would close the shortcut unrouted
        ActivityTracker.getActivities().clear();
        // Gives the seeded light a mesh node at address 0x0002, so that its removal from the mesh
        // can be checked at the end.
        MeshNetwork.Node seededNode = MeshNodes.node("iot-light-2", 0x0002);
        // A mesh light the app bound after its node joined the mesh is listed too.
        MeshNetwork.Node lightNode = MeshNetwork.getInstance().join("A0:B1:C2:00:00:09");
        // Binds the joined node in the cloud with the joined MAC written without colons in lower
        // case as its deviceName. The iotId the cloud gives it is taken from the first element of
        // the answer.
        String light = ((JSONArray) JSON.toJSON(Cloud.get().handle("/living/awss/bt/mesh/app/bind/devices", "1.0.0",
                Map.of("homeId", "home-1", "subDeviceBindInfoList", JSON.parseArray(
                        "[{\"productKey\":\"a1MeshLight\",\"deviceName\":\"a0b1c2000009\"}]"))).getData()))
                .getJSONObject(0).getString("iotId");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AllDeviceTabFragment fragment = showTab(activity);
        // The newly bound light is not in SEEDED, so showTab does not wait for it.
        waitFor(() -> listedIotIds(fragment).contains(light));

        // A tap on the plug's row opens its panel page through the product's router.
        // (scrolled into the window's sight, where the row's press animation plays to its end)
        fragment.rvDeviceDevice.scrollToPosition(positionOf(fragment, "iot-plug-1"));
        // Idling the main looper lets the scroll and the following layout finish before the row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.rvDeviceDevice.findViewHolderForAdapterPosition(positionOf(fragment, "iot-plug-1")).itemView.performClick();
        // peek leaves the intent queued, so getNextStartedActivity below takes the same one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertNotNull(panel);
        // String.valueOf turns missing data into the text null, so the failure message shows what
        // came instead of throwing.
        assertEquals("file:///android_asset/panel/plug.html", String.valueOf(panel.getData()));

        // Dragging the plug to the top starts editing with it chosen; the new order reaches the cloud.
        DraggableController drag = fragment.adapter.getDraggableController();
        // Recorded before the drag: the plug is dropped onto whatever device the cloud lists first
        // at this point.
        String first = cloudOrder().get(0);
        // Starting a drag puts the adapter in edit mode with the dragged row chosen, which also
        // shows the edit bar used below.
        drag.onItemDragStart(holderOf(fragment, "iot-plug-1"));
        assertTrue(fragment.adapter.isEditor());
        // Moving the plug onto the first device's holder puts it in that device's place; the
        // drag's end then sends the new order.
        drag.onItemDragMoving(holderOf(fragment, "iot-plug-1"), holderOf(fragment, first));
        drag.onItemDragEnd(holderOf(fragment, "iot-plug-1"));
        waitFor(() -> "iot-plug-1".equals(cloudOrder().get(0)));
        assertEquals("iot-plug-1", cloudOrder().get(0));
        // the chosen card's check box is drawn otherwise than an unchosen one's
        assertNotEquals(shadowOf(((ImageView) holderOf(fragment, "iot-sensor-1").itemView.findViewById(R.id.iv_device_select)).getDrawable().getCurrent()).getCreatedFromResId(),
                shadowOf(((ImageView) holderOf(fragment, "iot-plug-1").itemView.findViewById(R.id.iv_device_select)).getDrawable().getCurrent()).getCreatedFromResId());

        // Share hands the chosen device to the share page.
        List<RouterRequest> opened = new ArrayList<>();
        // Records every routed request and returns it unchanged, so routing still goes on while
        // the share, shortcut and panel routes can be asserted.
        Router.getInstance().addUrlInterceptor(request -> {
            opened.add(request);
            return request;
        });
        HomeListEditPopupWindow edit = fragment.homeListEditPopupWindow;
        // its buttons share the bar, the shortcut button too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(edit.btnRemarkName.getWidth() > 0 && edit.btnDelete.getWidth() > 0);
        // the button offers sharing; it is not the label of a device shared with you
        assertFalse(activity.getString(R.string.home_share).equals(((android.widget.TextView) edit.btnShare).getText().toString()));
        edit.btnShare.performClick();
        assertEquals("/page/share/adduser", opened.get(0).getUrl());
        // The share page gets the chosen ids as a string list under this key; only the plug was
        // chosen.
        assertEquals(Collections.singletonList("iot-plug-1"), opened.get(0).getExtras().getStringArrayList(AbsDevicePresenter.INTENT_SHARE_IOT_ID_LIST));

        // The edit bar's rename dialog renames it (Cancel closes it; a name the cloud refuses is told and not shown).
        edit.btnRemarkName.performClick();
        // The dialog the click just opened; the cast fails the test if rename opens another kind
        // of dialog.
        LinkAlertDialog rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(rename.getWindow().getDecorView(), activity.getString(R.string.component_cancel)).performClick();
        assertFalse(rename.isShowing());
        Map<String, Object> routes = CloudTestSupport.routes();
        // Without this route the cloud refuses the rename; the handler is kept so it can be put
        // back unchanged.
        Object nick = routes.remove("/uc/setDeviceNickName");
        // Counted before, because toasts from earlier steps stay in the count.
        int before = org.robolectric.shadows.ShadowToast.shownToastCount();
        edit.btnRemarkName.performClick();
        rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        rename.getInputEt().setText("Kettle");
        findByText(rename.getWindow().getDecorView(), activity.getString(R.string.component_save)).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > before);
        // Exactly one new toast: the refusal is told once.
        assertEquals(before + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
        // The row's DeviceData still has the old name, since the cloud refused the new one.
        assertFalse("Kettle".equals(((DeviceData) fragment.adapter.getData().get(positionOf(fragment, "iot-plug-1")).t).getNickName()));
        routes.put("/uc/setDeviceNickName", nick);
        edit.btnRemarkName.performClick();
        rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        // a full stop is refused, and the notice names the only symbols let through
        rename.getInputEt().setText("Tea.");
        // The rule is checked as the text is typed: the notice is already the latest toast, before
        // Save is pressed.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("@ - ( )"));
        // The space is accepted, as the successful save below shows.
        rename.getInputEt().setText("Tea Kettle");
        findByText(rename.getWindow().getDecorView(), activity.getString(R.string.component_save)).performClick();
        waitFor(() -> "Tea Kettle".equals(cloudDevice("iot-plug-1").getString("nickName")));
        assertEquals("Tea Kettle", cloudDevice("iot-plug-1").getString("nickName"));
        // The listed row takes the new name too, not only the cloud.
        assertEquals("Tea Kettle", ((DeviceData) fragment.adapter.getData().get(positionOf(fragment, "iot-plug-1")).t).getNickName());

        // A desktop shortcut for it is offered, and pinned on OK.
        edit.btnTable.performClick();
        // Waited for rather than assumed, since the offer may show after the click has returned.
        waitFor(() -> fragment.shortcutDialog != null && fragment.shortcutDialog.isShowing());
        AlertDialog shortcut = (AlertDialog) ShadowDialog.getLatestDialog();
        shortcut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked through the shortcut helper by the device's iotId, the id the pinned shortcut
        // carries.
        assertTrue(BoneShortcutHelper.getInstance().exists(activity, "iot-plug-1"));
        // Tapped on the desktop, it opens the plug's panel through its product's router.
        android.content.pm.ShortcutInfo pinned = null;
        // Finds the pinned shortcut whose id is the plug's iotId; if none exists, pinned stays
        // null and the next assertion fails.
        for (android.content.pm.ShortcutInfo info : activity.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts()) {
            if ("iot-plug-1".equals(info.getId())) pinned = info;
        }
        // The label is the renamed nickname, so the shortcut is made from the device's current
        // data.
        assertEquals("Tea Kettle", pinned.getShortLabel().toString());
        // The number of routed requests so far, so that only a request the shortcut sends counts.
        int routed = opened.size();
        // Starts the shortcut activity with the pinned intent, as a tap on the desktop would.
        Robolectric.buildActivity(com.aliyun.iot.sdk.shortcut.ShortcutActivity.class, pinned.getIntent()).setup();
        waitFor(() -> opened.size() > routed);
        // The panel is reached through the router of the plug's product, with the iotId passed in
        // the extras.
        assertEquals("link://router/a1WifiPlug", opened.get(opened.size() - 1).getUrl());
        assertEquals("iot-plug-1", opened.get(opened.size() - 1).getExtras().getString("iotId"));

        // Delete, confirmed, unbinds it in the cloud and drops it from the list (Cancel closes the question; a delete the cloud refuses is told).
        edit.btnDelete.performClick();
        // Delete asks on a bottom sheet, unlike rename's alert dialog.
        LinkBottomDialog confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.component_cancel)).performClick();
        assertFalse(confirm.isShowing());
        // Without the unbind route the cloud refuses the delete; the handler is kept to be put
        // back.
        Object unbind = routes.remove("/uc/batch/accountanddev/unbind");
        int told = org.robolectric.shadows.ShadowToast.shownToastCount();
        edit.btnDelete.performClick();
        confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.component_ok)).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > told);
        assertEquals(told + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
        // The plug is still listed after the refused delete.
        assertTrue(listedIotIds(fragment).contains("iot-plug-1"));
        routes.put("/uc/batch/accountanddev/unbind", unbind);
        // (the refusal takes the edit bar away: edit mode is left with Done and started again)
        fragment.onClickFinish();
        // A new drag enters edit mode again with the plug chosen and brings back the edit bar.
        drag.onItemDragStart(holderOf(fragment, "iot-plug-1"));
        fragment.homeListEditPopupWindow.btnDelete.performClick();
        confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.component_ok)).performClick();
        waitFor(() -> !listedIotIds(fragment).contains("iot-plug-1"));
        // Gone from the cloud's home order as well as from the list.
        assertFalse(cloudOrder().contains("iot-plug-1"));
        assertFalse(listedIotIds(fragment).contains("iot-plug-1"));

        // The mesh light, deleted the same way with a seeded light chosen too, leaves the mesh: the
        // cloud's answer names each node by its device's MAC, which is the device's name.
        drag.onItemDragStart(holderOf(fragment, light));
        // In edit mode a tap on a row chooses it instead of opening its panel.
        holderOf(fragment, "iot-light-2").itemView.performClick();
        // The choice is stored in the row's DeviceData as its check flag, which is awaited before
        // delete is pressed.
        waitFor(() -> ((DeviceData) fragment.adapter.getData().get(positionOf(fragment, "iot-light-2")).t).isCheck());
        fragment.homeListEditPopupWindow.btnDelete.performClick();
        confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.component_ok)).performClick();
        // Both nodes are awaited, since leaving the mesh follows the cloud's unbind answer.
        waitFor(() -> MeshNetwork.getInstance().getNode(lightNode.address) == null);
        assertNull(MeshNetwork.getInstance().getNode(lightNode.address));
        waitFor(() -> MeshNetwork.getInstance().getNode(seededNode.address) == null);
        assertNull(MeshNetwork.getInstance().getNode(seededNode.address));
    }

    /**
     * A DeviceData shaped as a mesh light: netType NET_BT, protocol ble-mesh and the given role,
     * which decides below whether its node is removed.
     */
    private static DeviceData meshLight(String iotId, String deviceName, String role) {
        DeviceData light = new DeviceData();
        light.setIotId(iotId);
        light.setDeviceName(deviceName);
        light.netType = "NET_BT";
        light.protocol = "ble-mesh";
        light.setMyRole(role);
        return light;
    }

    /**
     * An unbind-answer entry for one node: primaryUnicastAddress is its mesh address, and
     * deviceKey is made from the address only so that each node gets a different key.
     */
    private static UnBindBatchResultModel.MeshNodeInfoListBean nodeInfo(int address) {
        UnBindBatchResultModel.MeshNodeInfoListBean info = new UnBindBatchResultModel.MeshNodeInfoListBean();
        info.deviceKey = "key-" + address;
        info.primaryUnicastAddress = address;
        return info;
    }

    @Test
    public void unboundMeshLightsOfTheAccountLeaveTheMeshTheProxyToo() {
        // The cloud's unbind answer names the mesh nodes of the deleted lights; the proxy the app
        // is connected through is one of them, and a shared light's node is not the account's.
        // The app's table of mesh addresses lives once a process: a light an earlier test bound at 0x0002 after
        // iot-light-2's node had left keeps that address there, and the unbind would drop it instead.
        ((Map<?, ?>) ReflectionHelpers.getField(MeshDeviceInfoManager.getInstance(), "unicastAddresses")).clear();
        // Three nodes at addresses 0x0001 to 0x0003, one for each light in the unbind answer
        // below.
        MeshNodes.node("iot-light-1", 0x0001);
        MeshNetwork.Node proxy = MeshNodes.node("iot-light-2", 0x0002);
        // Marks this node as the proxy the app is connected through, with a MAC matching its
        // deviceName aabbccddee02.
        proxy.proxy = true;
        proxy.macAddress = "AA:BB:CC:DD:EE:02";
        MeshNodes.node("iot-light-3", 0x0003);
        // Refreshes the mesh manager's node list so that it holds the three nodes before
        // removeMode runs.
        TgMeshManager.getInstance().refreshSIGMeshNodeList();
        // LinkedHashMap keeps the order of put, so the proxy's entry comes first.
        Map<DeviceData, UnBindBatchResultModel.MeshNodeInfoListBean> unbound = new LinkedHashMap<>();
        unbound.put(meshLight("iot-light-2", "aabbccddee02", "OWNED"), nodeInfo(0x0002));
        // An empty role counts as the account's own: its node is removed, as the assertions show.
        unbound.put(meshLight("iot-light-1", "aabbccddee01", ""), nodeInfo(0x0001));
        // SHARED: the node stays, as asserted after the call.
        unbound.put(meshLight("iot-light-3", "aabbccddee03", "SHARED"), nodeInfo(0x0003));

        // A presenter with a null view: removeMode is called directly with the unbind answer, with
        // no fragment involved.
        new AllDeviceTabPresenter(null).removeMode(unbound);
        assertNull(MeshNetwork.getInstance().getNode(0x0001));
        assertNull(MeshNetwork.getInstance().getNode(0x0002));
        // The proxy light's entry in the unicast address table goes with its node.
        assertNull(MeshDeviceInfoManager.getInstance().getUnicastAddress("iot-light-2"));
        // The shared light's node is left in the mesh.
        assertNotNull(MeshNetwork.getInstance().getNode(0x0003));

        // With no proxy left, the next unbound light still leaves the mesh.
        unbound.clear();
        // The same node, now owned, with the proxy already gone.
        unbound.put(meshLight("iot-light-3", "aabbccddee03", "OWNED"), nodeInfo(0x0003));
        new AllDeviceTabPresenter(null).removeMode(unbound);
        assertNull(MeshNetwork.getInstance().getNode(0x0003));
    }

    /**
     * A gateway of the home, with the climate sensor's product as a sub-device under it, listed on the tab,
     * chosen in edit mode and deleted from the edit bar, which asks on a confirm sheet.
     */
    private static AllDeviceTabFragment gatewayChosenForDeletion() throws Exception {
        // A gateway product is added to the cloud; nodeType GATEWAY is what makes its deletion ask
        // for sub-devices.
        JSONArray products = ReflectionHelpers.getField(Cloud.get(), "products");
        products.add(JSON.parseObject("{\"productKey\": \"a1Gateway\", \"productName\": \"Gateway\", \"nodeType\": \"GATEWAY\", \"netType\": \"NET_WIFI\"}"));
        JSONArray devices = ReflectionHelpers.getField(Cloud.get(), "devices");
        devices.add(JSON.parseObject("{\"iotId\": \"iot-gw-1\", \"productKey\": \"a1Gateway\", \"deviceName\": \"gw01\", \"nickName\": \"Hub\", \"homeId\": \"home-1\", \"status\": 1}"));
        // The sub-device has no homeId of its own; it belongs to the gateway through gatewayIotId.
        devices.add(JSON.parseObject("{\"iotId\": \"iot-sub-1\", \"productKey\": \"a1ClimateSensor\", \"deviceName\": \"sub01\", \"nickName\": \"Hall Sensor\", \"gatewayIotId\": \"iot-gw-1\", \"status\": 1}"));
        AllDeviceTabFragment fragment = showTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The gateway is not in SEEDED, so showTab does not wait for it.
        waitFor(() -> listedIotIds(fragment).contains("iot-gw-1"));
        // The drag start chooses the gateway and shows the edit bar whose delete button is pressed
        // next.
        fragment.adapter.getDraggableController().onItemDragStart(holderOf(fragment, "iot-gw-1"));
        fragment.homeListEditPopupWindow.btnDelete.performClick();
        return fragment;
    }

    @Test
    public void deletingAGatewayShowsItsSubDevicesWithTheirImages() throws Exception {
        // The confirm sheet is already open when this returns.
        AllDeviceTabFragment fragment = gatewayChosenForDeletion();
        List<RouterRequest> opened = new ArrayList<>();
        Router.getInstance().addUrlInterceptor(request -> {
            opened.add(request);
            return request;
        });

        // while the cloud cannot list the gateway's sub-devices, OK says so and takes the loading off
        Object subDevices = CloudTestSupport.routes().remove("/subdevices/list");
        // Cleared, so that the latest toast below can only be the one this failure shows.
        ShadowToast.reset();
        findByText(((LinkBottomDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), fragment.getString(R.string.component_ok)).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("load subDevice fail", ShadowToast.getTextOfLatestToast());
        // Every dialog shown so far is closed, the loading one among them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Route put back, then edit mode entered and delete pressed again to get a fresh confirm
        // sheet.
        CloudTestSupport.routes().put("/subdevices/list", subDevices);
        fragment.adapter.getDraggableController().onItemDragStart(holderOf(fragment, "iot-gw-1"));
        fragment.homeListEditPopupWindow.btnDelete.performClick();

        // The gateway, chosen and deleted, first shows the delete page with its sub-device, pictured as its product.
        LinkBottomDialog confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), fragment.getString(R.string.component_ok)).performClick();
        // Awaited because the sub-devices are fetched before the delete page is routed.
        waitFor(() -> !opened.isEmpty());
        assertEquals("ilop://delete", opened.get(0).getUrl());
        // The sub-devices travel as a serializable list under sub_device_list; the first is the
        // only one added.
        DeviceData sub = (DeviceData) ((List<?>) opened.get(0).getExtras().getSerializable("sub_device_list")).get(0);
        assertEquals("iot-sub-1", sub.getIotId());
        // The picture is the one the cloud gives for the sub-device, taken from its product.
        assertEquals(cloudDevice("iot-sub-1").getString("productImage"), sub.getProductImage());
    }

    @Test
    public void deletingAGatewayWithNoNetworkTakesItsLoadingOff() throws Exception {
        AllDeviceTabFragment fragment = gatewayChosenForDeletion();
        // Changes only the reported network state; the cloud routes stay in place.
        DevicePages.network(NetworkInfo.State.DISCONNECTED);

        // OK asks for the gateway's sub-devices behind the loading spinner; with no network the spinner goes.
        LinkBottomDialog confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), fragment.getString(R.string.component_ok)).performClick();
        // Lets the request's failure and the dialog's closing run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void fortyOneSharedDevicesAreAllListedBeforeTheHomeDevices() throws Exception {
        // 40 more devices shared with the account: 41 shared devices, three pages of 20.
        AllDeviceTabFragment fragment = tabWithFortyMore("{\"iotId\": \"iot-shared-#\", \"productKey\": \"a1WifiPlug\", \"deviceName\": \"shared#\", "
                + "\"nickName\": \"Shared #\", \"owned\": 0, \"status\": 1, \"properties\": {\"powerstate\": 0}}");
        // the second page fails once (the cloud cannot be reached); scrolling on asks for it again
        waitFor(() -> listedIotIds(fragment).size() >= 20);
        // This route serves the account's bindings, the shared devices' pages.
        nextPageFailsOnce(fragment, "/uc/listBindingByAccount");
        // scrolled to the end again and again (the list's scroll listener asks the presenter for more)
        waitFor(() -> {
            // Each poll asks for one more page, until the home's own devices, which come after the
            // shared ones, are in.
            fragment.presenter.onLoadMore();
            return listedIotIds(fragment).containsAll(SEEDED);
        });
        // Each device is listed once: the seeded ones plus the forty added, with no page repeated
        // or lost.
        assertEquals(SEEDED.size() + 40, listedIotIds(fragment).size());

        // The last of them (third page) dragged onto the 21st keeps that place in the cloud.
        DraggableController drag = fragment.adapter.getDraggableController();
        // iot-shared-39 comes on the third page, so this drag crosses a page boundary.
        drag.onItemDragStart(holderOf(fragment, "iot-shared-39"));
        drag.onItemDragMoving(holderOf(fragment, "iot-shared-39"), holderOf(fragment, "iot-shared-20"));
        drag.onItemDragEnd(holderOf(fragment, "iot-shared-39"));
        // Index 21 of the cloud's shared order is the place of the row it was dropped on.
        waitFor(() -> "iot-shared-39".equals(cloudSharedOrder().get(21)));
        assertEquals("iot-shared-39", cloudSharedOrder().get(21));
    }

    private static List<String> cloudSharedOrder() {
        // A page of 50 holds all 41 shared devices, so the indices are positions in the whole
        // order.
        JSONObject data = (JSONObject) JSON.toJSON(Cloud.get().handle("/uc/listBindingByAccount", "1.0.0",
                Map.of("pageNo", 1, "pageSize", 50)).getData());
        List<String> ids = new ArrayList<>();
        for (Object o : data.getJSONArray("data")) {
            ids.add(((JSONObject) o).getString("iotId"));
        }
        return ids;
    }

    @Test
    public void aHomeDevicesPageThatFailsOnceIsAskedForAgain() throws Exception {
        // 40 more devices of the home: 44 of its own, three pages of 20.
        AllDeviceTabFragment fragment = tabWithFortyMore("{\"iotId\": \"iot-home-#\", \"productKey\": \"a1WifiPlug\", \"deviceName\": \"home#\", "
                + "\"nickName\": \"Home #\", \"homeId\": \"home-1\", \"status\": 1, \"properties\": {\"powerstate\": 0}}");
        // the shared plug and the home's first page; the second page fails once (the cloud cannot be reached)
        waitFor(() -> listedIotIds(fragment).size() >= 21);
        // This route serves the home's own device pages.
        nextPageFailsOnce(fragment, "/living/home/element/query");
        // scrolled to the end again and again
        waitFor(() -> {
            fragment.presenter.onLoadMore();
            // Every device is in once the count reaches the seeded five plus the forty added.
            return listedIotIds(fragment).size() >= SEEDED.size() + 40;
        });
        assertEquals(SEEDED.size() + 40, listedIotIds(fragment).size());
    }

    @Test
    public void aTabOpenedAfterTheIoTTokenRanOutListsWithANewToken() throws Exception {
        // Signs in from the main screen, which is what gives the credential manager an IoT token.
        Robolectric.buildActivity(MainActivity.class).setup().get().gotoLogin();
        IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(AApplication.getInstance());
        // The token arrives asynchronously after sign-in.
        waitFor(() -> credentials.getIoTToken() != null);
        String expired = credentials.getIoTToken();
        // Set one millisecond in the past, so the token counts as run out before the tab asks for
        // anything.
        credentials.getIoTCredential().iotTokenExpireTime = System.currentTimeMillis() - 1;
        // showTab returns only once the seeded devices are listed, which means the list requests
        // were answered.
        showTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // the tab's list requests are sent with a session: one is made anew first
        assertNotNull(credentials.getIoTToken());
        // A different token means a new one was made, not the old one reused.
        assertNotEquals(expired, credentials.getIoTToken());
    }

    /** The device goes offline (3) or online (1) in the cloud, which pushes its new status. */
    private static void cloudStatus(String iotId, int status) {
        // The stored status is changed too, so later reads of the device from the cloud agree with
        // the push.
        for (Object o : ReflectionHelpers.<JSONArray>getField(Cloud.get(), "devices")) {
            if (iotId.equals(((JSONObject) o).getString("iotId"))) ((JSONObject) o).put("status", status);
        }
        // The push carries value and time as the cloud sends them; time 1 is a fixed value, not a
        // real time.
        Cloud.get().deliver(Cloud.TOPIC_STATUS, "{\"iotId\":\"" + iotId + "\",\"status\":{\"value\":" + status + ",\"time\":1},\"version\":\"1.0\"}");
    }

    @Test
    public void aMeshLightGoneOfflineShowsOfflineOnItsCard() throws Exception {
        // The card of a mesh light takes its online state from the mesh status table, not from the row.
        AllDeviceTabFragment fragment = showTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Online at first: the action icon is enabled.
        assertTrue(holderOf(fragment, "iot-light-1").itemView.findViewById(R.id.iv_device_action).isEnabled());
        // 3 takes the light offline, and the push is what the card follows.
        cloudStatus("iot-light-1", 3);
        waitFor(() -> !holderOf(fragment, "iot-light-1").itemView.findViewById(R.id.iv_device_action).isEnabled());
        assertFalse(holderOf(fragment, "iot-light-1").itemView.findViewById(R.id.iv_device_action).isEnabled());
        // back online for the tests after this one (the mesh status table outlives the test)
        cloudStatus("iot-light-1", 1);
    }

    @Test
    public void anOfflinePlugsSwitchLeavesItOffForWhenItComesBack() throws Exception {
        AllDeviceTabFragment fragment = showTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The plug goes offline while it is off.
        cloudStatus("iot-plug-1", 3);
        waitFor(() -> !holderOf(fragment, "iot-plug-1").itemView.findViewById(R.id.iv_device_action).isEnabled());
        // the greyed switch of the offline plug is tapped: the command does not reach the plug
        switchOf(fragment, "iot-plug-1").performClick();
        // There is nothing to wait for when nothing should happen, so the looper is idled 50 times
        // with 10 ms sleeps, about half a second, giving a command time to reach the cloud if one
        // were sent.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Still 0 in the cloud: the tap sent no command.
        assertEquals(0, ((Number) cloudPower("iot-plug-1")).intValue());
        // back online, its card shows it off, as it is
        cloudStatus("iot-plug-1", 1);
        // Back online after the push of status 1; then the switch shows the plug's real state.
        waitFor(() -> holderOf(fragment, "iot-plug-1").itemView.findViewById(R.id.iv_device_action).isEnabled());
        assertFalse(switchOf(fragment, "iot-plug-1").isSelected());
    }

    @Test
    public void aDeviceBoundWhileTheTabIsOpenIsListedOnceTheBindIsTold() throws Exception {
        // The tab is open and fully listed before the new device exists.
        AllDeviceTabFragment fragment = showTab(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // bound to home-1 in the cloud; the device-found popup's bind then tells the lists
        JSONArray devices = ReflectionHelpers.getField(Cloud.get(), "devices");
        // Added straight to the cloud's table: nothing tells the tab until the bind is notified.
        devices.add(JSON.parseObject("{\"iotId\": \"iot-plug-9\", \"productKey\": \"a1WifiPlug\", \"deviceName\": \"plug09\", "
                + "\"nickName\": \"Porch Plug\", \"homeId\": \"home-1\", \"status\": 1, \"properties\": {\"powerstate\": 0}}"));
        // Only the bind notice tells the open lists to load again; the cloud change alone is not
        // heard.
        DeviceFindUISDKHelper.getInstance().notifyBindDeviceSuccess("iot-plug-9");
        waitFor(() -> listedIotIds(fragment).contains("iot-plug-9"));
        // Its row shows the nickname the cloud holds for it.
        assertNotNull(findByText(holderOf(fragment, "iot-plug-9").itemView, "Porch Plug"));
    }
}
