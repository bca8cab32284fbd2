/*
 * Drives the room manager page end to end under Robolectric against the Cloud object, checking
 * both the page's own room list and what the cloud itself returns. Before each test the cloud is
 * reset and the room module's registration is awaited. The single test makes each cloud call fail
 * once by taking its path out of CloudTestSupport.routes(), checks the resulting notice, then puts
 * the same route object back and repeats the step. The helpers read the cloud's room list through
 * the same query path the page uses, force a layout so a room's row exists, and reach the list's
 * drag callback by reflection.
 */
package com.aliyun.iot.ilop.page.device.room.manager;

import static com.aliyun.iot.ilop.page.device.DevicePages.clickText;
import static com.aliyun.iot.ilop.page.device.DevicePages.findByText;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.room.detail.view.RoomDetailActivity;
import com.aliyun.iot.ilop.page.device.room.manager.view.RoomManagerActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.CloudTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Rooms: the room manager lists the home's rooms from the cloud stand-in, creates one through its
 * name dialog, refuses an empty name, renames it on the room page its row opens, and deletes it
 * from its edit mode; a create, rename or delete the cloud refuses is told, Cancel closes the
 * name and delete dialogs, and done with nothing moved leaves edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerActivityTest {

    @Before
    public void freshCloud() throws InterruptedException {
        // Resetting first means the seeded count read by the test reflects the cloud's reset
        // state, not rooms another test created, renamed or deleted.
        Cloud.reset();
        // The app's start registers the cloud modules on a worker thread.
        waitFor(() -> ModuleManager.getInstance().getModule(IRoomModule.class) != null);
    }

    /**
     * Counts rooms straight from the cloud, bypassing the page, by handling the same query path
     * for home-1, page 1 with up to 50 rooms, so counts past 50 would read as 50.
     */
    private static int cloudRoomCount() {
        Map<String, Object> query = new HashMap<>();
        query.put("homeId", "home-1");
        query.put("pageNo", 1);
        query.put("pageSize", 50);
        // JSON.toJSON turns whatever getData returns into a fastjson tree, so its "data" array can
        // be read without knowing the result's class.
        JSONObject data = (JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/room/query", "1.0.0", query).getData());
        return data.getJSONArray("data").size();
    }

    /**
     * Looks only at the page's in-memory list; paired with the cloud helpers this tells whether
     * the page or the cloud holds a change.
     */
    private static boolean hasRoom(RoomManagerActivity activity, String name) {
        for (RoomData room : activity.roomDataList) {
            if (name.equals(room.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same cloud query as cloudRoomCount, used to see whether a rename actually reached the cloud
     * rather than only the page.
     */
    private static boolean cloudRoomNamed(String name) {
        JSONObject data = (JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/room/query", "1.0.0",
                Map.of("homeId", "home-1", "pageNo", 1, "pageSize", 50)).getData());
        for (Object room : data.getJSONArray("data")) {
            if (name.equals(((JSONObject) room).getString("name"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the last index whose name matches; with no match the position stays -1 and no view
     * holder is found, so the itemView read below fails.
     */
    private static View row(RoomManagerActivity activity, String name) {
        int position = -1;
        for (int i = 0; i < activity.roomDataList.size(); i++) {
            if (name.equals(activity.roomDataList.get(i).getName())) {
                position = i;
            }
        }
        RecyclerView list = activity.mRoomRecycle;
        list.scrollToPosition(position);
        // Measuring and laying out explicitly at 1080 by 4000 pixels makes the list bind a view
        // holder for the scrolled-to position before it is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listCreateRenameAndDeleteRooms() throws Exception {
        // Every later size check is relative to this starting count, so the test holds for any
        // number of seeded rooms.
        int seeded = cloudRoomCount();
        // opened while the cloud cannot list the rooms (none kept from before), the page says why
        Object rooms = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/home/room/query");
        com.aliyun.iot.datamanager.DataManager.clear();
        // Clearing earlier toasts lets the wait below end only on a notice from this page.
        org.robolectric.shadows.ShadowToast.reset();
        RoomManagerActivity refused = Robolectric.buildActivity(RoomManagerActivity.class,
                new Intent().putExtra("HomeId", "home-1").putExtra("HomeName", "Home")).setup().get();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        // The notice repeats the cloud's message for a path it has no route for.
        assertEquals("API not found: /living/home/room/query", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        refused.finish();
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/home/room/query", rooms);
        RoomManagerActivity activity = Robolectric.buildActivity(RoomManagerActivity.class,
                new Intent().putExtra("HomeId", "home-1").putExtra("HomeName", "Home")).setup().get();
        // The list loads asynchronously, so the size is awaited before it is asserted.
        waitFor(() -> activity.roomDataList.size() == seeded);
        assertEquals(seeded, activity.roomDataList.size());

        View add = activity.findViewById(R.id.device_add_room_tv);
        assertNotNull(add);
        add.performClick();
        // The add click opens a LinkAlertDialog, fetched as the latest dialog shown.
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        String save = activity.getString(R.string.component_save);

        // An empty name keeps the dialog open and creates nothing.
        findByText(dialog.getWindow().getDecorView(), save).performClick();
        assertTrue(dialog.isShowing());

        // A room the cloud cannot make is told with a notice, and the list keeps its rooms.
        Map<String, Object> routes = CloudTestSupport.routes();
        Object create = routes.remove("/living/home/room/create");
        // Taking the toast count before the save lets the assertion demand exactly one new notice
        // rather than any notice.
        int beforeCreate = ShadowToast.shownToastCount();
        dialog.getInputEt().setText("Study");
        findByText(dialog.getWindow().getDecorView(), save).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > beforeCreate);
        assertEquals(beforeCreate + 1, ShadowToast.shownToastCount());
        assertEquals(seeded, activity.roomDataList.size());
        routes.put("/living/home/room/create", create);
        // A fresh dialog is opened and fetched again for the save that should succeed.
        add.performClick();
        dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEt().setText("Study");
        findByText(dialog.getWindow().getDecorView(), save).performClick();
        waitFor(() -> activity.roomDataList.size() == seeded + 1);
        assertTrue(hasRoom(activity, "Study"));
        // Both the page and the cloud must have grown by one, so the create is not only local.
        assertEquals(seeded + 1, cloudRoomCount());

        // Its row opens its page (ilop://get_room_details), whose name dialog renames it; back on the list it shows the new name.
        row(activity, "Study").performClick();
        // DevicePages.next returns the intent the row click started, and open builds the room page
        // from it.
        Intent started = DevicePages.next(activity);
        RoomDetailActivity detail = DevicePages.open(RoomDetailActivity.class, started);
        // The room page's list gets the same explicit layout; its position 0 holds the name row.
        detail.mDeviceAdd.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        detail.mDeviceAdd.layout(0, 0, 1080, 4000);
        View nameRow = detail.mDeviceAdd.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_room_nane);
        // the name row a user taps has a height
        assertTrue(nameRow.getHeight() > 0);
        // Cancel closes the name dialog; a name the cloud cannot take is told with a notice.
        nameRow.performClick();
        LinkAlertDialog rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(rename.getWindow().getDecorView(), activity.getString(R.string.component_cancel)).performClick();
        assertFalse(rename.isShowing());
        Object update = routes.remove("/living/home/room/update");
        // Same snapshot pattern as the create step: one new notice, and the cloud must still lack
        // the new name.
        int beforeUpdate = ShadowToast.shownToastCount();
        nameRow.performClick();
        rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        rename.getInputEt().setText("Library");
        findByText(rename.getWindow().getDecorView(), save).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > beforeUpdate);
        assertEquals(beforeUpdate + 1, ShadowToast.shownToastCount());
        assertFalse(cloudRoomNamed("Library"));
        // With the update route restored, the rename is repeated and awaited in the cloud itself.
        routes.put("/living/home/room/update", update);
        nameRow.performClick();
        rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        rename.getInputEt().setText("Library");
        findByText(rename.getWindow().getDecorView(), save).performClick();
        waitFor(() -> cloudRoomNamed("Library"));
        assertTrue(cloudRoomNamed("Library"));
        detail.onBackPressed();
        // Hands the room page's result back to the manager, which must then list the new name.
        DevicePages.result(activity, started, detail);
        assertTrue(hasRoom(activity, "Library"));
        assertNotNull("a room's row shows its arrow", ((android.widget.ImageView) row(activity, "Library").findViewById(R.id.iv_room_arrow)).getDrawable());

        // Edit mode left with done and nothing moved ends; in edit mode, the room's delete button asks first, then deletes it.
        assertTrue(clickText(activity.getWindow().getDecorView(), activity.getString(R.string.home_group_edit)));
        assertTrue(clickText(activity.getWindow().getDecorView(), activity.getString(R.string.account_complete)));
        // Pressing done right after entering edit mode, with nothing dragged, must leave edit
        // mode.
        assertFalse(activity.isEdit);
        assertTrue(clickText(activity.getWindow().getDecorView(), activity.getString(R.string.home_group_edit)));
        // Re-entering edit mode must give the row a delete icon and a drag handle with drawables
        // set.
        assertNotNull(((android.widget.ImageView) row(activity, "Library").findViewById(R.id.iv_room_delete)).getDrawable());
        assertNotNull("in edit mode a row shows its drag handle", ((android.widget.ImageView) row(activity, "Library").findViewById(R.id.iv_room_edit)).getDrawable());
        // (Cancel closes the question; a delete the cloud refuses is told, and the room stays)
        row(activity, "Library").findViewById(R.id.iv_room_delete).performClick();
        LinkAlertDialog confirm = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.component_cancel)).performClick();
        assertFalse(confirm.isShowing());
        // Removing the delete route makes the confirmed delete fail; the room must stay on the
        // page.
        Object delete = routes.remove("/living/home/room/delete");
        int beforeDelete = ShadowToast.shownToastCount();
        row(activity, "Library").findViewById(R.id.iv_room_delete).performClick();
        confirm = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.component_ok)).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > beforeDelete);
        assertEquals(beforeDelete + 1, ShadowToast.shownToastCount());
        assertTrue(hasRoom(activity, "Library"));
        routes.put("/living/home/room/delete", delete);
        row(activity, "Library").findViewById(R.id.iv_room_delete).performClick();
        confirm = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), activity.getString(R.string.component_ok)).performClick();
        // After the successful delete, page and cloud are both back at the seeded count.
        waitFor(() -> activity.roomDataList.size() == seeded);
        assertFalse(hasRoom(activity, "Library"));
        assertEquals(seeded, cloudRoomCount());

        // Still editing, the last room dragged onto the first one's place moves there in the cloud once done is pressed.
        RoomData last = activity.roomDataList.get(seeded - 1);
        RecyclerView list = activity.mRoomRecycle;
        // Calling onMove on the list's own callback with the last and first rows' holders does
        // what a long-press drag would do.
        dragCallback(list).onMove(list, list.getChildViewHolder(row(activity, last.getName())),
                list.getChildViewHolder(row(activity, activity.roomDataList.get(0).getName())));
        assertTrue(clickText(activity.getWindow().getDecorView(), activity.getString(R.string.account_complete)));
        // The new order is saved asynchronously after done, so the cloud's first room id is
        // awaited.
        waitFor(() -> last.getRoomId().equals(firstCloudRoom()));
        assertEquals(last.getRoomId(), firstCloudRoom());
    }

    /** The page's drag callback (its ItemTouchHelper's), which the list's long-press drag drives. */
    private static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself to the list as an item decoration, so the decorations
        // are searched for it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback is held in ItemTouchHelper's private mCallback field, read here by
                // reflection.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        // Fails the test when the room list has no ItemTouchHelper attached.
        throw new AssertionError("no drag on the room list");
    }

    /**
     * Reads the first room of the cloud's first page; an empty list makes getJSONObject(0) fail
     * rather than return null.
     */
    private static String firstCloudRoom() {
        JSONObject data = (JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/room/query", "1.0.0",
                Map.of("homeId", "home-1", "pageNo", 1, "pageSize", 50)).getData());
        return data.getJSONArray("data").getJSONObject(0).getString("roomId");
    }
}
