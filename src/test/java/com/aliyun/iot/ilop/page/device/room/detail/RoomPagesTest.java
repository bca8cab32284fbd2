/*
 * Robolectric tests that drive the room pages of the signed-in app against the in-process cloud
 * stub and then check both what the pages show and what the stub now holds. Before each test a
 * fresh sign-in gives the main screen, which serves as the Context for every page Intent. Loads
 * are asynchronous, so each step polls with waitFor until the page's adapter or the stub reaches
 * the expected state. The cloudRoomOf, cloudProperty and firstCloudRoom helpers read state back
 * through the stub's handle routes, and holder and drawn force layout and read rows. Tests that
 * remove a route from the shared route map put it back afterwards so later steps see the full
 * cloud.
 */
package com.aliyun.iot.ilop.page.device.room.detail;

import static com.aliyun.iot.ilop.page.device.DevicePages.findByText;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.tab.room.RoomListFragment;
import com.aliyun.iot.ilop.page.device.home.tab.room.create.RoomCreateActivity;
import com.aliyun.iot.ilop.page.device.home.tab.room.detail.RoomDetailInfoActivity;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.detail.view.RoomDetailActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.DraggableController;

import java.time.Duration;
import java.util.Map;

/** Rooms from the signed-in main screen: a room page lists its devices, page by page as it is scrolled to its end, a page that failed once told and asked for again (a failed first page or home shows the error view), and from its first page again once a device leaves it; opened from the room tab's card after a device left the room elsewhere, its header counts the devices it lists; its edit page moves devices out and in, and a device dragged there keeps its place; a new room is made with a device (no name, Cancel on the move question and a refused create are told or closed); a room dragged on the room tab moves in the cloud; a room switched off from its card turns off its devices' switches, and its room page opened again shows its light off though the light's panel was opened before. */
@RunWith(RobolectricTestRunner.class)
public class RoomPagesTest {

    /**
     * Asks the stub's thing info route about the device, converts the response data into a
     * fastjson JSONObject and reads its roomId. This is the cloud's own record, so it shows where
     * a save really put the device, whatever the pages display.
     */
    private static String cloudRoomOf(String iotId) {
        return ((JSONObject) JSON.toJSON(Cloud.get().handle("/thing/info/get", "1.0.0", Map.of("iotId", iotId)).getData())).getString("roomId");
    }

    /**
     * A linear scan by iotId that returns the first match, or -1 when the device is absent. The
     * result is a position in the data list, not an adapter position, so header rows must be added
     * before it is used as a row.
     */
    private static int indexOf(java.util.List<DeviceData> list, String iotId) {
        for (int i = 0; i < list.size(); i++) {
            if (iotId.equals(list.get(i).getIotId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaced before every test by the sign-in below, so no page state carries over from one test
     * to the next.
     */
    private MainActivity main;

    @Before
    public void signIn() throws InterruptedException {
        main = DevicePages.signIn();
    }

    @Test
    public void createsARoomWithADeviceFromAnotherRoom() throws Exception {
        // setup() runs the page through create, start and resume, which starts its device load for
        // home-1.
        RoomCreateActivity create = Robolectric.buildActivity(RoomCreateActivity.class,
                new Intent(main, RoomCreateActivity.class).putExtra(RoomCreateActivity.CREATE_ROOM_HOME_ID_KEY, "home-1")).setup().get();
        // Waiting until the sensor is listed ensures the list has loaded before the negative check
        // below; on a still-empty list that check would pass for nothing.
        waitFor(() -> indexOf(create.mNotAddDeviceDataList, "iot-sensor-1") >= 0);
        // the home's devices only: not the plug shared with the account, which is in no home
        assertEquals(-1, indexOf(create.mNotAddDeviceDataList, "iot-plug-2"));

        // on the screen: the page's OK button has a size and lies within the page
        ShadowLooper.idleMainLooper();
        // The page's root view gives the height that the OK button's bottom edge must not pass.
        View page = create.getWindow().getDecorView();
        assertTrue(create.createOkBtn.getHeight() > 0 && create.createOkBtn.getBottom() <= page.getHeight());

        // Measuring and laying out the list at an exact 1080x1920 makes it create holders for its
        // visible rows; row 0 is the name-input row.
        create.deviceListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        create.deviceListView.layout(0, 0, 1080, 1920);
        assertNotEquals("no clear button on the empty name", View.VISIBLE,
                create.deviceListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.create_room_del_input_btn).getVisibility());
        // OK with no name asks for one
        create.createOkBtn.performClick();
        // The toast is compared against the string resource, so the check follows the app's text
        // rather than a fixed literal.
        assertEquals(create.getString(R.string.enter_room_name), ShadowToast.getTextOfLatestToast());
        ((EditText) create.deviceListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.create_room_name_et)).setText("Study");
        assertTrue(((ImageView) create.deviceListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.create_room_del_input_btn)).getDrawable() != null);
        // a device row has no text input of its own (the name is typed in the first row only)
        assertNull(holder(create.deviceListView, 1).itemView.findViewById(R.id.create_room_name_et));
        // Records which image the row-1 button draws before any device is added, so the later
        // check can show that it changed.
        int toAdd = drawn(holder(create.deviceListView, 1), R.id.iv_delete_device);
        // (Cancel on the move question closes it)
        create.adapter.onItemClickListener.addItemListener(null, indexOf(create.mNotAddDeviceDataList, "iot-sensor-1"));
        LinkAlertDialog confirm = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), create.getString(R.string.component_cancel)).performClick();
        assertFalse(confirm.isShowing());
        // Cancel left the sensor unadded, so it is still at its old index and the same call asks
        // again.
        create.adapter.onItemClickListener.addItemListener(null, indexOf(create.mNotAddDeviceDataList, "iot-sensor-1"));
        confirm = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), create.getString(R.string.component_ok)).performClick();
        // the added device's row button is drawn otherwise (remove) than a row still to add
        assertNotEquals(toAdd, drawn(holder(create.deviceListView, 1), R.id.iv_delete_device));

        // With a name typed and one device added, OK creates the room, and the page finishes only
        // once that succeeds.
        create.createOkBtn.performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        // The room is looked up through the sensor's cloud roomId, so one read proves both that
        // the room exists under the typed name and that the sensor moved into it.
        JSONObject study = (JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/room/get", "1.0.0",
                Map.of("homeId", "home-1", "roomId", cloudRoomOf("iot-sensor-1"))).getData());
        assertEquals("Study", study.getString("name"));

        // A room the cloud cannot make is told with a notice as the page closes.
        Map<String, Object> routes = CloudTestSupport.routes();
        // remove returns the route's handler. It is kept so it can be put back at the end; until
        // then the stub cannot answer a room create.
        Object make = routes.remove("/living/home/room/create");
        RoomCreateActivity refused = Robolectric.buildActivity(RoomCreateActivity.class,
                new Intent(main, RoomCreateActivity.class).putExtra(RoomCreateActivity.CREATE_ROOM_HOME_ID_KEY, "home-1")).setup().get();
        waitFor(() -> indexOf(refused.mNotAddDeviceDataList, "iot-plug-1") >= 0);
        ((EditText) holder(refused.deviceListView, 0).itemView.findViewById(R.id.create_room_name_et)).setText("Den");
        // The toast count taken before the click, so told + 1 shows that exactly one notice
        // appeared for the refused create.
        int told = ShadowToast.shownToastCount();
        refused.createOkBtn.performClick();
        waitFor(refused::isFinishing);
        assertEquals(told + 1, ShadowToast.shownToastCount());
        // Restores the create route for any later steps.
        routes.put("/living/home/room/create", make);
    }

    /** home-1's room page of the room, opened from the main screen. */
    private RoomDetailInfoActivity roomPage(String roomId, String name) {
        // The RoomData stands in for the card the page would normally be opened from. The
        // background image name is passed as it stands.
        RoomData room = new RoomData();
        room.setRoomId(roomId);
        room.setName(name);
        room.setBackgroudImage("room_card_img_default");
        return Robolectric.buildActivity(RoomDetailInfoActivity.class, new Intent(main, RoomDetailInfoActivity.class)
                .putExtra(RoomDetailInfoActivity.ROOM_DETAIL_DATA_KEY, (Parcelable) room).putExtra("HOME_ID_KEY", "home-1")).setup().get();
    }

    private static boolean lists(RoomDetailInfoActivity info, String iotId) {
        // Returns false while the page has not yet built its adapter, so it can be polled from
        // waitFor before loading ends without a NullPointerException.
        return info.adapter != null && indexOf(info.adapter.getData(), iotId) >= 0;
    }

    @Test
    public void roomPageListsItsDevicesAndItsEditPageMovesOneOutAndOneIn() throws Exception {
        // Opened while the cloud cannot give the home, then the room's first page, the page shows its error view each time; its retry lists the devices.
        Map<String, Object> routes = CloudTestSupport.routes();
        // One route fails at a time: first the home, then the room's device query. A fresh page is
        // opened for each, and the route is put back before the next pass.
        for (String path : new String[]{"/living/home/get", "/living/home/room/device/query"}) {
            Object route = routes.remove(path);
            RoomDetailInfoActivity failed = roomPage("room-3", "Kitchen");
            // The wait requires the retry text to be both found and shown, because an error view
            // can exist in the tree while it is hidden.
            waitFor(() -> findByText(failed.mRefreshLayout, failed.getString(R.string.component_retry)) != null
                    && findByText(failed.mRefreshLayout, failed.getString(R.string.component_retry)).isShown());
            // The route path is the assertion message, so a failure names which load failed.
            assertTrue(path, findByText(failed.mRefreshLayout, failed.getString(R.string.component_retry)).isShown());
            routes.put(path, route);
        }
        // With both routes back, a new page loads normally. The kitchen holds the plug, while the
        // sensor belongs to another room.
        RoomDetailInfoActivity info = roomPage("room-3", "Kitchen");
        waitFor(() -> lists(info, "iot-plug-1"));
        assertTrue(lists(info, "iot-plug-1"));
        assertTrue(!lists(info, "iot-sensor-1"));
        // the page's list has a height on the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(info.mRefreshLayout.getHeight() > 0);

        // Its edit page (ilop://get_room_details) lets the plug go and brings the sensor over, once
        // confirmed; the room page lists them so then, and the room tab's living room card counts one device.
        RoomListFragment tab = roomTab();
        info.moreBtn.performClick();
        RoomDetailActivity room = DevicePages.open(info, RoomDetailActivity.class);
        // Both lists must be loaded before rows are read: the plug among the room's devices and
        // the sensor among the others.
        waitFor(() -> indexOf(room.mAddDeviceDataList, "iot-plug-1") >= 0 && indexOf(room.mNotAddDeviceDataList, "iot-sensor-1") >= 0);
        // its bar (back, save) has a height above the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(room.findViewById(R.id.top_bar).getHeight() > 0);
        // the select-all button, a device in the room its remove button, one outside it its add button
        assertTrue(room.chooseAll.getVisibility() == View.VISIBLE && room.chooseAll.getDrawable() != null);
        assertTrue(drawn(holder(room.mDeviceAdd, 1), R.id.iv_delete_device) != 0);
        // the remove button is a tap's height (24dp, as the room manager's delete button), not its 4dp bar's
        assertTrue(holder(room.mDeviceAdd, 1).itemView.findViewById(R.id.iv_delete_device).getHeight() >= 24 * room.getResources().getDisplayMetrics().density);
        // Row 0 is the room's name and rows 1 to size are its devices, so size + 1 is the first
        // device outside the room. With the plug alone in the room, size is 1, so row 2 carries an
        // add button.
        assertTrue(drawn(holder(room.mDeviceAdd, room.mAddDeviceDataList.size() + 1), R.id.iv_add_device) != 0);
        // each row (the room's name, its devices, the others) is as high as its content, not the list's height
        for (int i = 0; i < room.roomAddDeviceAdapter.getItemCount(); i++) {
            // holder lays the list out 20000 pixels tall, so a row that matched its parent's
            // height would equal the list's height and fail this check.
            assertTrue(holder(room.mDeviceAdd, i).itemView.getHeight() < room.mDeviceAdd.getHeight());
        }
        // The delete takes the plug's index in the in-room list and the add takes the sensor's
        // index in the other list. Only the add is confirmed here, through the latest dialog.
        room.roomAddDeviceAdapter.onItemClickListener.onDeleteItem(null, indexOf(room.mAddDeviceDataList, "iot-plug-1"));
        room.roomAddDeviceAdapter.onItemClickListener.addItemListener(null, indexOf(room.mNotAddDeviceDataList, "iot-sensor-1"));
        LinkAlertDialog confirm = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), room.getString(R.string.component_ok)).performClick();
        findByText(room.getWindow().getDecorView(), room.getString(R.string.component_save)).performClick();
        // The original room page, still alive, must reload by itself after the edit page saves.
        waitFor(() -> lists(info, "iot-sensor-1"));
        assertTrue(lists(info, "iot-sensor-1"));
        assertTrue(!lists(info, "iot-plug-1"));
        // The cloud must agree with the page: the sensor is now in room-3 and the plug is in some
        // other room.
        assertEquals("room-3", cloudRoomOf("iot-sensor-1"));
        assertTrue(!"room-3".equals(cloudRoomOf("iot-plug-1")));
        // Data item 0 is the living room. It held the light and the sensor, so it counts one once
        // the sensor has moved.
        waitFor(() -> tab.adapter.getData().get(0).getDeviceCnt() == 1);
        // The tab's first card sits after its header rows, at the header count.
        assertEquals("1 devices", ((TextView) holder(tab.roomListRecView, tab.adapter.getHeaderLayoutCount())
                .itemView.findViewById(R.id.room_device_online_tv)).getText().toString());
    }

    @Test
    public void aDeviceDraggedToTheTopOfItsRoomsEditPageIsListedFirstOnceSaved() throws Exception {
        RoomDetailInfoActivity info = roomPage("room-1", "Living Room");
        waitFor(() -> lists(info, "iot-light-1") && lists(info, "iot-sensor-1"));
        // under the room's header its two device cards share a row, side by side
        RecyclerView list = info.mRefreshLayout.getRecyclerView();
        // Row 0 is the room's header. Rows 1 and 2 sharing a top edge but not a left edge shows a
        // two-column grid.
        View first = holder(list, 1).itemView, next = holder(list, 2).itemView;
        assertTrue(first.getTop() == next.getTop() && first.getLeft() != next.getLeft());
        // Data index 1 is the device that sits in adapter row 2 on the edit page.
        String second = info.adapter.getData().get(1).getIotId();
        info.moreBtn.performClick();
        RoomDetailActivity room = DevicePages.open(info, RoomDetailActivity.class);
        waitFor(() -> room.mAddDeviceDataList.size() == 2);
        // the second device (adapter row 2, under the room's name) is dragged onto the first, as the list's ItemTouchHelper does
        RecyclerView.ViewHolder dragged = holder(room.mDeviceAdd, 2);
        RecyclerView.ViewHolder target = holder(room.mDeviceAdd, 1);
        // The private callback field is read by reflection, so the drag can be driven without
        // touch events.
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) ReflectionHelpers.getField(room.itemTouchHelper, "mCallback");
        // The calls follow a real drag in order: the holder is selected, moved onto the target
        // (onMove returns true when the swap is taken), then cleared and set idle.
        drag.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(drag.onMove(room.mDeviceAdd, dragged, target));
        drag.clearView(room.mDeviceAdd, dragged);
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        assertEquals(second, room.mAddDeviceDataList.get(0).getIotId());
        findByText(room.getWindow().getDecorView(), room.getString(R.string.component_save)).performClick();
        // After the save, the room page must reorder its own list to match.
        waitFor(() -> second.equals(info.adapter.getData().get(0).getIotId()));
        assertEquals(second, info.adapter.getData().get(0).getIotId());
    }

    @Test
    public void aRoomOfThreePagesScrolledToItsEndListsEachOfItsDevicesOnce() throws Exception {
        Cloud cloud = Cloud.get();
        java.util.List<String> ids = new java.util.ArrayList<>();
        // Page size 50 covers the room's current devices, so all their ids are collected.
        for (Object d : ((JSONObject) JSON.toJSON(cloud.handle("/living/home/room/device/query", "1.0.0",
                Map.of("homeId", "home-1", "roomId", "room-3", "pageNo", 1, "pageSize", 50)).getData())).getJSONArray("data")) {
            ids.add(((JSONObject) d).getString("iotId"));
        }
        // Binds new plugs, named plug10, plug11 and on, until the room has 45 devices. For
        // example, a room holding one device gets 44 new plugs, plug10 to plug53.
        for (int i = 10; ids.size() < 45; i++) {
            ids.add(DevicePages.bindReporting(cloud, "a1WifiPlug", "plug" + i, "token-" + i));
        }
        // The full update sets the room's membership to exactly this list, in this order.
        assertEquals(200, cloud.handle("/living/home/room/device/full/update", "1.0.0",
                Map.of("homeId", "home-1", "roomId", "room-3", "iotIdList", ids)).getCode());
        RoomDetailInfoActivity info = roomPage("room-3", "Kitchen");
        // The first page holds 20 devices.
        waitFor(() -> info.adapter != null && info.adapter.getData().size() == 20);
        RecyclerView list = info.mRefreshLayout.getRecyclerView();
        // The second page fails once (the cloud cannot be reached): a toast, and the list stays.
        Map<String, Object> routes = CloudTestSupport.routes();
        // With the query route gone, laying out the last row scrolls to the end and asks for page
        // two, which fails and is reported by a toast.
        Object roomQuery = routes.remove("/living/home/room/device/query");
        holder(list, list.getAdapter().getItemCount() - 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        routes.put("/living/home/room/device/query", roomQuery);
        // Each scroll (a screen high, from the top) to the list's end asks for the next page of 20: the second again, the third too.
        for (int page = 2; page <= 3; page++) {
            // Page 2 expects 40 devices and page 3 expects min(60, 45) = 45.
            int expected = Math.min(20 * page, 45);
            waitFor(() -> {
                // Each poll lays the list out a screen high at the top and then at the end. Only
                // the end rows are laid out at the end, and coming back from the top makes every
                // poll reach the end again, which is what asks for the next page.
                for (int position : new int[]{0, list.getAdapter().getItemCount() - 1}) {
                    list.scrollToPosition(position);
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 1920);
                }
                return info.adapter.getData().size() == expected;
            });
        }
        // One more scroll to the end once all 45 are listed; the count must stay 45, so no further
        // page is appended.
        holder(list, list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        assertEquals(45, info.adapter.getData().size());
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (DeviceData d : info.adapter.getData()) listed.add(d.getIotId());
        // Set equality shows every id is listed. Since the size is also 45 and ids holds 45, no
        // device appears twice.
        assertEquals(new java.util.HashSet<>(ids), listed);
        // Its edit page moves the first device out: the room update reloads the list from its first page.
        info.moreBtn.performClick();
        RoomDetailActivity room = DevicePages.open(info, RoomDetailActivity.class);
        waitFor(() -> room.mAddDeviceDataList.size() == 45);
        // Removes the first device in the order the full update set.
        room.roomAddDeviceAdapter.onItemClickListener.onDeleteItem(null, indexOf(room.mAddDeviceDataList, ids.get(0)));
        findByText(room.getWindow().getDecorView(), room.getString(R.string.component_save)).performClick();
        waitFor(() -> info.adapter.getData().size() != 45);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (DeviceData d : info.adapter.getData()) rows.add(d.getIotId());
        // A reload from the first page gives 20 rows, the ids from index 1 to 20, because
        // subList's end is exclusive.
        assertEquals(ids.subList(1, 21), rows);
    }

    @Test
    public void aRoomSwitchedOffFromTheRoomTabTurnsOffOnlyItsDevicesSwitches() throws Exception {
        // The light's panel was opened from its room page once (the device shadow keeps its properties).
        RoomDetailInfoActivity info = roomPage("room-1", "Living Room");
        waitFor(() -> lists(info, "iot-light-1"));
        // Starts the light's panel through the page's presenter with the light's row data.
        info.presenter.startDevicePanel(info.adapter.getData().get(indexOf(info.adapter.getData(), "iot-light-1")));
        RoomListFragment tab = roomTab();

        // The living room (the light that is on, the climate sensor) is switched off from its card.
        int living = tab.adapter.getHeaderLayoutCount();
        assertEquals("room-1", tab.adapter.getData().get(0).getRoomId());
        // the card's two buttons show their words
        assertEquals("On", ((TextView) holder(tab.roomListRecView, living).itemView.findViewById(R.id.room_switch_on_btn)).getText().toString());
        assertEquals("Off", ((TextView) holder(tab.roomListRecView, living).itemView.findViewById(R.id.room_switch_off_btn)).getText().toString());
        assertTrue(holder(tab.roomListRecView, living).itemView.findViewById(R.id.room_switch_off_btn).getHeight() > 0);
        // each card, the add-room entry's too, is as high as its content, not the list's height
        for (int i = living; i < tab.adapter.getItemCount(); i++) {
            assertTrue(holder(tab.roomListRecView, i).itemView.getHeight() < tab.roomListRecView.getHeight());
        }
        holder(tab.roomListRecView, living).itemView.findViewById(R.id.room_switch_off_btn).performClick();
        // A powerstate of 0 in the cloud means the light is off.
        waitFor(() -> cloudProperty("iot-light-1", "powerstate") == 0);
        assertEquals(0, cloudProperty("iot-light-1", "powerstate"), 0);
        // Only the switch changes: the light's brightness stays 80 and the sensor's temperature
        // stays 22.5, compared exactly with delta 0.
        assertEquals(80, cloudProperty("iot-light-1", "brightness"), 0);
        assertEquals(22.5, cloudProperty("iot-sensor-1", "CurrentTemperature"), 0);
        // The room page opened again shows the light's switch off.
        RoomDetailInfoActivity again = roomPage("room-1", "Living Room");
        waitFor(() -> lists(again, "iot-light-1"));
        RecyclerView list = again.mRefreshLayout.getRecyclerView();
        // The adapter puts header rows before the data, so the row is the header count plus the
        // data index.
        int row = again.adapter.getHeaderLayoutCount() + indexOf(again.adapter.getData(), "iot-light-1");
        // The action button is not selected, which is how the row shows the switch as off.
        assertTrue(!holder(list, row).itemView.findViewById(R.id.deviceActionBtn).isSelected());
    }

    @Test
    public void aRoomPageOpenedFromTheRoomTabCountsTheDevicesTheCloudHasInIt() throws Exception {
        RoomListFragment tab = roomTab();
        assertEquals(2, tab.adapter.getData().get(0).getDeviceCnt());
        // The living room's sensor is unbound elsewhere (its panel): nothing tells the room tab, whose card still counts two.
        assertEquals(200, Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.0", Map.of("iotId", "iot-sensor-1")).getCode());
        // A click on the first card opens that room's page from the tab's host activity.
        holder(tab.roomListRecView, tab.adapter.getHeaderLayoutCount()).itemView.performClick();
        RoomDetailInfoActivity info = DevicePages.open(tab.requireActivity(), RoomDetailInfoActivity.class);
        waitFor(() -> lists(info, "iot-light-1"));
        // its page lists the light alone, and its header counts one device, as the cloud does
        assertEquals(1, info.adapter.getData().size());
        // The expected header text is the count resource formatted with 1.
        assertEquals(String.format(info.getString(R.string.device_devices_num), 1), info.onlineTv.getText().toString());
        // With its light unbound too, the room page opened again shows the empty room's count and its add button, which has a word.
        assertEquals(200, Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.0", Map.of("iotId", "iot-light-1")).getCode());
        RoomDetailInfoActivity empty = roomPage("room-1", "Living Room");
        // The wait needs the adapter to exist, its data to be empty and the empty view to be
        // attached; heights are read only after the looper is idled.
        waitFor(() -> empty.adapter != null && empty.adapter.getData().isEmpty() && empty.emptyView.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(empty.emptyView.findViewById(R.id.empty_lable_tv).getHeight() > 0 && empty.emptyView.findViewById(R.id.addBtn).getHeight() > 0);
        assertTrue(((TextView) empty.emptyView.findViewById(R.id.addBtn)).getText().length() > 0);
    }

    /** home-1's room tab, once it lists the seed's three rooms (and the add-room entry after them). */
    private static RoomListFragment roomTab() throws Exception {
        // A bare FragmentActivity hosts the tab, so no main-screen code is involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomListFragment tab = new RoomListFragment();
        Bundle args = new Bundle();
        args.putString("HOME_ID_KEY", "home-1");
        tab.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views exist before the wait
        // starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Four data items: the seed's three rooms plus the add-room entry.
        waitFor(() -> tab.adapter != null && tab.adapter.getData().size() == 4);
        return tab;
    }

    private static double cloudProperty(String iotId, String identifier) {
        // Reads the named property's value as a double. The property must be present in the
        // response.
        return ((JSONObject) JSON.toJSON(Cloud.get().handle("/thing/properties/get", "1.0.0", Map.of("iotId", iotId)).getData()))
                .getJSONObject(identifier).getDoubleValue("value");
    }

    private static String firstCloudRoom() {
        // The first room of page 1 in the cloud's own order, which a drag on the room tab must
        // change.
        return ((JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/room/query", "1.0.0",
                Map.of("homeId", "home-1", "pageNo", 1, "pageSize", 50)).getData())).getJSONArray("data").getJSONObject(0).getString("roomId");
    }

    /** The resource the row's image view draws in its current state. */
    private static int drawn(RecyclerView.ViewHolder row, int id) {
        // getCurrent picks the drawable chosen for the view's current state, and its shadow gives
        // the resource it was created from, so two rows can be compared by which image they show.
        return shadowOf(((ImageView) row.itemView.findViewById(id)).getDrawable().getCurrent()).getCreatedFromResId();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // The list is scrolled, then laid out 20000 pixels tall, so many rows are bound at once.
        // Even so, the lookup returns null if the position was not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aRoomDraggedToTheTopOfTheRoomTabMovesThereInTheCloud() throws Exception {
        RoomListFragment tab = roomTab();
        assertEquals("room-1", firstCloudRoom());

        // The kitchen (third) is dragged onto the first room's place.
        int header = tab.adapter.getHeaderLayoutCount();
        // The adapter's drag controller receives start, move and end directly, as a long-press
        // drag would drive them.
        DraggableController drag = tab.adapter.getDraggableController();
        // The third room, the kitchen, is picked up at header + 2.
        drag.onItemDragStart(holder(tab.roomListRecView, header + 2));
        // the dragged room is chosen: its check box is drawn otherwise than another room's
        assertNotEquals(drawn(holder(tab.roomListRecView, header), R.id.room_list_check_btn),
                drawn(holder(tab.roomListRecView, header + 2), R.id.room_list_check_btn));
        // Moving the kitchen onto the first card's holder reorders the adapter. Ending the drag is
        // what must carry the new order to the cloud, which is then polled.
        drag.onItemDragMoving(holder(tab.roomListRecView, header + 2), holder(tab.roomListRecView, header));
        drag.onItemDragEnd(holder(tab.roomListRecView, header));
        waitFor(() -> "room-3".equals(firstCloudRoom()));
        assertEquals("room-3", firstCloudRoom());
    }
}
