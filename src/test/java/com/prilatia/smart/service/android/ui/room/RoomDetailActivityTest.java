package com.prilatia.smart.service.android.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dao.RoomInfoDo;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.main.HomeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * Rooms: the room page lists its devices, adds a device of the home through the chooser, and
 * renames the room in the cloud and in the LitePal cache.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailActivityTest {

    @Before
    public void setUp() {
        HomeTab.freshCloud("home-1");
    }

    private static JSONObject cloud(String path, Map<String, Object> params) {
        return (JSONObject) JSON.toJSON(Cloud.get().handle(path, "1.0.0", params).getData());
    }

    @Test
    public void listAddAndRename() {
        RoomInfo room = new RoomInfo();
        room.setRoomId("room-3");
        room.setName("Kitchen");
        RoomInfoDo.build("home-1", room).save();
        RoomDetailActivity activity = Robolectric.buildActivity(RoomDetailActivity.class,
                new Intent().putExtra("extra_room_info", room)).setup().get();
        ShadowLooper.idleMainLooper();
        TextView desc = activity.findViewById(R.id.tvRoomDeviceDesc);
        assertEquals("Kitchen· 1个设备", desc.getText().toString());

        activity.findViewById(R.id.addRoomDeviceBtn).performClick();
        ShadowLooper.idleMainLooper();
        Fragment chooser = activity.getSupportFragmentManager().findFragmentByTag("choose_device_dialog");
        assertNotNull(chooser);
        ChooseDeviceAdapter adapter = ((ChooseDeviceDialog) chooser).mAdapter;
        assertEquals(3, adapter.getItemCount());
        HomeDevice light = adapter.mDevices.get(0);
        activity.onChoose(light);
        ShadowLooper.idleMainLooper();
        assertEquals("Kitchen· 2个设备", desc.getText().toString());
        Map<String, Object> query = new HashMap<>();
        query.put("homeId", "home-1");
        query.put("roomId", "room-3");
        assertEquals(2, cloud("/living/home/room/device/query", query).getJSONArray("data").size());

        activity.onConfirm("Pantry");
        ShadowLooper.idleMainLooper();
        assertEquals("Pantry", ((TextView) activity.findViewById(R.id.tvRoomName)).getText().toString());
        Map<String, Object> get = new HashMap<>();
        get.put("homeId", "home-1");
        get.put("roomId", "room-3");
        assertEquals("Pantry", cloud("/living/home/room/get", get).getString("name"));
        assertEquals("Pantry", RoomInfoDo.fetch("home-1", "room-3").getName());
    }
}
