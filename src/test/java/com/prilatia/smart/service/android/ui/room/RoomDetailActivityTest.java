/*
 * Robolectric tests that drive RoomDetailActivity against the in-process Cloud stub. Each test
 * builds the page from a RoomInfo passed under "extra_room_info". After every click it drains the
 * main looper so that cloud replies and fragment transactions land, then reads the page's labels,
 * adapters and toasts. The cloud is also queried directly, so checks cover what was stored as well
 * as what is shown. In listAddAndRename, the description's device count is the thread that ties
 * the empty, cancelled, successful and failed adds together, and the rename is then checked on the
 * page, in the cloud, in the LitePal cache and in a freshly built room manager.
 */
package com.prilatia.smart.service.android.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dao.RoomInfoDo;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.main.HomeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Rooms: the room page lists its devices, adds the device picked in the chooser (none when
 * nothing is picked; a failed add keeps the list), and renames the room in the cloud and in the
 * LitePal cache (on a phone set to Turkish too, which the room manager then lists); a room whose
 * devices can't be read says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailActivityTest {

    /**
     * Runs before every test with "home-1", the home id that every query and intent below uses,
     * because each test changes cloud state by unbinding, deleting or renaming.
     */
    @Before
    public void setUp() {
        HomeTab.freshCloud("home-1");
    }

    /**
     * Bypasses the activity and calls the stub cloud at API version "1.0.0", converting the
     * reply's data to a fastjson object so fields like "data" or "name" can be read; the cast
     * holds only when the data is an object.
     */
    private static JSONObject cloud(String path, Map<String, Object> params) {
        return (JSONObject) JSON.toJSON(Cloud.get().handle(path, "1.0.0", params).getData());
    }

    /**
     * The add button shows the chooser as a dialog fragment, and idling the looper commits that
     * transaction; without the idle, findFragmentByTag returns null, which the assertion turns
     * into a clear failure here instead of a null pointer later.
     */
    private static ChooseDeviceDialog openChooser(RoomDetailActivity activity) {
        activity.findViewById(R.id.addRoomDeviceBtn).performClick();
        ShadowLooper.idleMainLooper();
        ChooseDeviceDialog chooser = (ChooseDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("choose_device_dialog");
        assertNotNull(chooser);
        return chooser;
    }

    /** The view has a size and lies within the page. */
    private static boolean shows(View view) {
        // The parent's height is the page bound: a view 100 high ending at 1900 in a 1920-high
        // parent passes, while a collapsed view of height 0 fails.
        return view.getHeight() > 0 && view.getBottom() <= ((View) view.getParent()).getHeight();
    }

    @Test
    public void listAddAndRename() {
        RoomInfo room = new RoomInfo();
        room.setRoomId("room-3");
        room.setName("Kitchen");
        // The room is put in the LitePal cache first, so the later rename has a row to update and
        // RoomInfoDo.fetch can find it.
        RoomInfoDo.build("home-1", room).save();
        RoomDetailActivity activity = Robolectric.buildActivity(RoomDetailActivity.class,
                new Intent().putExtra("extra_room_info", room)).setup().get();
        // Idling lets the room's device query return and fill the description and list.
        ShadowLooper.idleMainLooper();
        TextView desc = activity.findViewById(R.id.tvRoomDeviceDesc);
        // The label is the room name followed by its device count; room-3 starts with one device
        // in the cloud, Kettle Plug.
        assertEquals("Kitchen· 1个设备", desc.getText().toString());
        RecyclerView roomDevices = activity.findViewById(R.id.roomDeviceRecycleView);
        // A RecyclerView creates no rows until it is measured and laid out, so without these two
        // calls getChildAt(0) would be null.
        roomDevices.measure(0, 0);
        roomDevices.layout(0, 0, 1080, 1920);
        assertEquals("Kettle Plug", ((TextView) roomDevices.getChildAt(0).findViewById(R.id.tvRoomDeviceItemName)).getText().toString());
        assertTrue(shows(activity.findViewById(R.id.layoutEditRoomName)) && shows(activity.findViewById(R.id.addRoomDeviceBtn)));
        assertEquals("添加设备", ((TextView) activity.findViewById(R.id.addRoomDeviceBtn)).getText().toString());

        // The chooser lists the home's other devices; confirming with none picked adds nothing.
        ChooseDeviceDialog chooser = openChooser(activity);
        // Three rows: the home's devices that are not already in this room.
        assertEquals(3, chooser.mAdapter.getItemCount());
        chooser.getView().findViewById(R.id.tvDeviceConfirm).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is removed even when confirm is pressed with nothing picked, and the count
        // stays at 1.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choose_device_dialog"));
        assertEquals("Kitchen· 1个设备", desc.getText().toString());

        // a device picked, then Cancel: the dialog closes and the room keeps its device
        chooser = openChooser(activity);
        RecyclerView rows = chooser.getView().findViewById(R.id.deviceChooseRecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1200);
        // A row is selected by a click, and Cancel must then discard that selection.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.getView().findViewById(R.id.tvDeviceCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choose_device_dialog"));
        assertEquals("Kitchen· 1个设备", desc.getText().toString());

        chooser = openChooser(activity);
        RecyclerView list = chooser.getView().findViewById(R.id.deviceChooseRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Laid out again after the click so the row is rebound with its new selected state before
        // the tick is checked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1200);
        View tick = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRoomDeviceChoose);
        assertTrue("the chosen device's row shows its tick", tick.getVisibility() == View.VISIBLE
                && ((android.widget.ImageView) tick).getDrawable() != null);
        chooser.getView().findViewById(R.id.tvDeviceConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choose_device_dialog"));
        // The count goes from 1 to 2. The cloud query below confirms the device was stored in the
        // room, not only shown on the page.
        assertEquals("Kitchen· 2个设备", desc.getText().toString());
        Map<String, Object> query = new HashMap<>();
        query.put("homeId", "home-1");
        query.put("roomId", "room-3");
        assertEquals(2, cloud("/living/home/room/device/query", query).getJSONArray("data").size());

        // A device unbound while the chooser is open can't be added: the room keeps its devices.
        chooser = openChooser(activity);
        Map<String, Object> unbind = new HashMap<>();
        // The iotId comes from the chooser's own list, so it is the device that row 0 will pick.
        // Unbinding it straight in the cloud leaves the open chooser offering a device that no
        // longer exists.
        unbind.put("iotId", chooser.mAdapter.mDevices.get(0).getIotId());
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.0", unbind);
        list = chooser.getView().findViewById(R.id.deviceChooseRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.getView().findViewById(R.id.tvDeviceConfirm).performClick();
        ShadowLooper.idleMainLooper();
        // Both the label and the adapter stay at 2, and the toast carries the cloud's "device not
        // found" reason.
        assertEquals("Kitchen· 2个设备", desc.getText().toString());
        assertEquals(2, activity.mDeviceAdapter.getItemCount());
        String why = ShadowToast.getTextOfLatestToast();
        assertTrue(why, why.contains("device not found"));

        // the rename dialog's cancel closes it; an empty name is refused
        activity.findViewById(R.id.layoutEditRoomName).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_room_dialog")).getView()
                .findViewById(R.id.tvEditNegative).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("update_room_dialog"));
        activity.findViewById(R.id.layoutEditRoomName).performClick();
        ShadowLooper.idleMainLooper();
        View emptied = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_room_dialog")).getView();
        ((EditText) emptied.findViewById(R.id.editContent)).setText("");
        emptied.findViewById(R.id.tvEditPositive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("房间名不能为空", ShadowToast.getTextOfLatestToast());

        // renamed on a phone set to Turkish: the room cache's table is one in every language ("roominfodo", not "roomınfodo")
        java.util.Locale phone = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            activity.findViewById(R.id.layoutEditRoomName).performClick();
            ShadowLooper.idleMainLooper();
            View rename = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_room_dialog")).getView();
            ((EditText) rename.findViewById(R.id.editContent)).setText("Pantry");
            rename.findViewById(R.id.tvEditPositive).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            java.util.Locale.setDefault(phone);
        }
        // The new name is checked in three places: the page title, the cloud's room record and the
        // LitePal row saved at the start.
        assertEquals("Pantry", ((TextView) activity.findViewById(R.id.tvRoomName)).getText().toString());
        Map<String, Object> get = new HashMap<>();
        get.put("homeId", "home-1");
        get.put("roomId", "room-3");
        assertEquals("Pantry", cloud("/living/home/room/get", get).getString("name"));
        assertEquals("Pantry", RoomInfoDo.fetch("home-1", "room-3").getName());
        // the phone back in English: the room manager lists the cached rooms
        RoomMgrActivity manager = Robolectric.buildActivity(RoomMgrActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String kitchen = null;
        for (RoomInfo listed : manager.mRoomAdapter.mRoomList) {
            if ("room-3".equals(listed.getRoomId())) kitchen = listed.getName();
        }
        assertEquals("Pantry", kitchen);
    }

    @Test
    public void aRoomWithAllTheHomesDevicesSaysThereIsNoneToAdd() {
        // Unbinds these three devices, leaving nothing for the add button to offer to a room that
        // already holds Kettle Plug.
        for (String iotId : new String[]{"iot-light-1", "iot-light-2", "iot-sensor-1"}) {
            Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.0", Map.of("iotId", iotId));
        }
        RoomInfo room = new RoomInfo();
        room.setRoomId("room-3");
        room.setName("Kitchen");
        // Unlike the first test, the room is not saved to LitePal here, since nothing is renamed.
        RoomDetailActivity activity = Robolectric.buildActivity(RoomDetailActivity.class,
                new Intent().putExtra("extra_room_info", room)).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.addRoomDeviceBtn).performClick();
        ShadowLooper.idleMainLooper();
        // With no other device in the home, the add button gives the toast "未找到更多设备".
        assertEquals("未找到更多设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoomDeletedElsewhereSaysItsDevicesCouldNotBeRead() {
        RoomInfo room = new RoomInfo();
        room.setRoomId("room-3");
        room.setName("Kitchen");
        Map<String, Object> delete = new HashMap<>();
        delete.put("homeId", "home-1");
        delete.put("roomId", "room-3");
        // The room is deleted in the cloud before the page opens, so the page's device query for
        // room-3 fails.
        Cloud.get().handle("/living/home/room/delete", "1.0.0", delete);
        // The controller is discarded because only the toast is checked.
        Robolectric.buildActivity(RoomDetailActivity.class, new Intent().putExtra("extra_room_info", room)).setup();
        ShadowLooper.idleMainLooper();
        // the cloud's reason reaches the user
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("room not found"));
    }
}
