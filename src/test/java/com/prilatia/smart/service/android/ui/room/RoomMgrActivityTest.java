/*
 * Robolectric tests that start from the signed-in Home tab. They catch the Intent its room-manager
 * button starts and build RoomMgrActivity from it, so the manager gets exactly what the tab sent.
 * After each create or delete, the manager's count label and adapter are compared with the cloud's
 * room list. The Home tab's Rooms fragment and device grid are checked to follow the same changes.
 * A room row opens RoomDetailActivity, whose device add the still-running manager must reflect.
 * The second test recreates the manager while its create dialog is open.
 */
package com.prilatia.smart.service.android.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.main.HomeTab;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.prilatia.smart.service.android.ui.main.RoomsFragment;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Home tab's room-manager button opens the room manager, which creates and deletes rooms in the cloud and opens a room's page, whose added device the manager counts. */
@RunWith(RobolectricTestRunner.class)
public class RoomMgrActivityTest {

    /**
     * Returns the room names in the cloud's order. Page 1 with size 50 holds every room these
     * tests make, and the delete and "Hall" checks rely on that order.
     */
    private static List<String> cloudRoomNames(Cloud cloud) {
        JSONObject data = (JSONObject) JSON.toJSON(cloud.handle("/living/home/room/query", "1.0.0",
                Map.of("homeId", "home-1", "pageNo", 1, "pageSize", 50)).getData());
        List<String> names = new ArrayList<>();
        JSONArray rooms = data.getJSONArray("data");
        for (int i = 0; i < rooms.size(); i++) names.add(rooms.getJSONObject(i).getString("name"));
        return names;
    }

    /**
     * Uses the tag as the assertion message, so a missing dialog fails with its own name.
     */
    private static View dialogView(RoomMgrActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return ((DialogFragment) dialog).getView();
    }

    @Test
    public void roomManagerCreatesDeletesAndOpensRooms() throws Exception {
        // Keeps the reset stub instance so the cloud can be queried directly alongside the UI.
        Cloud cloud = Cloud.reset();
        UserHomeFragment home = HomeTab.signedIn();
        MainActivity main = (MainActivity) home.requireActivity();
        home.getView().findViewById(R.id.barItemRoomMrg).performClick();
        // Robolectric records a started activity without launching it, so the Intent is taken from
        // the shadow and built by hand below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(RoomMgrActivity.class.getName(), opened.getComponent().getClassName());

        RoomMgrActivity activity = Robolectric.buildActivity(RoomMgrActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        // Three rooms at the start: Living Room, Bedroom and Kitchen, as the list after Kitchen's
        // deletion shows.
        assertEquals("我的房间·3", ((TextView) activity.findViewById(R.id.tvRoomMgrCount)).getText().toString());

        activity.findViewById(R.id.addRoomBtn).performClick();
        ShadowLooper.idleMainLooper();
        View create = dialogView(activity, "create_room_dialog");
        ((EditText) create.findViewById(R.id.editContent)).setText("Study");
        // A height above 0 shows the confirm button was laid out and is not collapsed.
        assertTrue("confirm has a size", create.findViewById(R.id.tvEditPositive).getHeight() > 0);
        assertEquals("OK", ((TextView) create.findViewById(R.id.tvEditPositive)).getText().toString());
        create.findViewById(R.id.tvEditPositive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cloudRoomNames(cloud).contains("Study"));
        // the spinner shown while the room is made is gone once it is there
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("我的房间·4", ((TextView) activity.findViewById(R.id.tvRoomMgrCount)).getText().toString());
        // the Home tab's Rooms tab lists it too
        RoomsFragment rooms = home.mHomePagerAdapter.getRoomsFragment();
        // The Rooms fragment reloads on its own schedule, so the test waits until its adapter
        // holds 4 before reading the label.
        DevicePages.waitFor(() -> rooms.mRoomAdapter.getItemCount() == 4);
        assertEquals("我的房间·4", rooms.mTvRoomCount.getText().toString());

        RecyclerView list = activity.findViewById(R.id.roomMgrRecyclerView);
        // EXACTLY specs give the list a fixed 1080x1920 size so that every row gets a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Kitchen's position is looked up by name; it stays -1 if the name is not in the adapter.
        int kitchen = -1;
        for (int i = 0; i < activity.mRoomAdapter.getItemCount(); i++) {
            if ("Kitchen".equals(activity.mRoomAdapter.mRoomList.get(i).getName())) kitchen = i;
        }
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(kitchen);
        // Kitchen holds one device, Kettle Plug.
        assertEquals("1设备", ((TextView) row.itemView.findViewById(R.id.tvRoomMgrDeviceCount)).getText().toString());
        row.itemView.findViewById(R.id.tvRoomMgrDelete).performClick();
        ShadowLooper.idleMainLooper();
        dialogView(activity, "delete_room_dialog").findViewById(R.id.tvPositive).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting Kitchen leaves the cloud's rooms in creation order, with Study last, and the
        // manager's adapter drops from 4 to 3.
        assertEquals("[Living Room, Bedroom, Study]", cloudRoomNames(cloud).toString());
        assertEquals(3, activity.mRoomAdapter.getItemCount());

        // Laid out again because the deletion changed the adapter's rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0 is Living Room. Its click starts RoomDetailActivity with the RoomInfo as a
        // parcelable extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Living Room", ((RoomInfo) detail.getParcelableExtra("extra_room_info")).getName());
        // a light put in the living room on that page counts there on the manager too
        RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        HomeDevice bedside = new HomeDevice();
        bedside.setIotId("iot-light-2");
        // Calls onChoose directly, as if the Bedside Light had been picked in the chooser, without
        // opening the dialog.
        room.onChoose(bedside);
        ShadowLooper.idleMainLooper();
        // The manager stays alive behind the room page and shows the new count without being
        // rebuilt.
        assertEquals(3, activity.mRoomAdapter.mRoomList.get(0).getDeviceCnt());
        // the Home tab's devices, reloaded on the move, keep their order
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        for (com.prilatia.smart.service.android.iot.dto.HomeElement e : home.mHomePagerAdapter.getHomeElementFragment().elementAdapter.mElements) shown.add(e.getDisplayName());
        assertEquals("[Ceiling Light, Bedside Light, Kettle Plug, Climate Sensor]", shown.toString());

        // with the living room deleted too, a new room still comes after the rooms made before it
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRoomMgrDelete).performClick();
        ShadowLooper.idleMainLooper();
        dialogView(activity, "delete_room_dialog").findViewById(R.id.tvPositive).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.addRoomBtn).performClick();
        ShadowLooper.idleMainLooper();
        create = dialogView(activity, "create_room_dialog");
        ((EditText) create.findViewById(R.id.editContent)).setText("Hall");
        create.findViewById(R.id.tvEditPositive).performClick();
        ShadowLooper.idleMainLooper();
        // After Kitchen and Living Room are gone, the rooms are Bedroom and Study, so the new room
        // Hall must come third, at index 2.
        assertEquals("Hall", activity.mRoomAdapter.mRoomList.get(2).getName());
    }

    @Test
    public void theAddRoomDialogOpenOnARotationDoesNotCrashTheManager() {
        Cloud.reset();
        UserHomeFragment home = HomeTab.signedIn();
        home.getView().findViewById(R.id.barItemRoomMrg).performClick();
        Intent opened = shadowOf(home.requireActivity()).getNextStartedActivity();
        ActivityController<RoomMgrActivity> manager = Robolectric.buildActivity(RoomMgrActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        manager.get().findViewById(R.id.addRoomBtn).performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity, and the FragmentManager restores the open
        // create dialog with it.
        manager.recreate();
        ShadowLooper.idleMainLooper();
        // The rebuilt manager still counts three rooms, because nothing was created.
        assertEquals("我的房间·3", ((TextView) manager.get().findViewById(R.id.tvRoomMgrCount)).getText().toString());
        // the dialog, rebuilt without its listener, closes itself
        assertNull(manager.get().getSupportFragmentManager().findFragmentByTag("create_room_dialog"));
    }
}
