/*
 * Exercises HomeModule and RoomModule against a freshly reset cloud. Every call goes through ask,
 * which hands an Answer to the module method and then blocks on its get, so each step sees the
 * state the previous one left. The home test pages through more homes than fit on one page, then
 * switches to one, renames it and deletes it. The room test creates a room in home-1, moves a
 * device into it, sorts it to the front and deletes it.
 */
package com.aliyun.iot.modules;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.modules.api.home.response.AddHomeResponse;
import com.aliyun.iot.modules.api.home.response.HomeDetailResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.model.HomeModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomDetailResponse;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;
import com.aliyun.iot.modules.home.HomeModule;
import com.aliyun.iot.modules.room.RoomModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Homes and rooms through HomeModule and RoomModule against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomModuleTest {
    private final HomeModule homes = new HomeModule();
    private final RoomModule rooms = new RoomModule();

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    /** A callback of a concrete answer type (create as {@code new Answer<X>() {}}), as the pages write them. */
    abstract static class Answer<T> extends ApiCallBack<T> {
        /**
         * Holds the data, "null" for a null success, or an AssertionError for a failure, so that
         * await ends in either case.
         */
        final AtomicReference<Object> answer = new AtomicReference<>();

        @Override
        public void onSuccess(T data) {
            answer.set(data == null ? "null" : data);
        }

        @Override
        public void onFail(int code, String msg) {
            answer.set(new AssertionError("fail:" + code + " " + msg));
        }

        @SuppressWarnings("unchecked")
        T get() {
            Object result = await(answer);
            if (result instanceof AssertionError) {
                throw (AssertionError) result;
            }
            return (T) result;
        }
    }

    /**
     * Starts the request with the given callback, then waits for that callback's answer.
     */
    private static <T> T ask(Answer<T> answer, java.util.function.Consumer<Answer<T>> request) {
        request.accept(answer);
        return answer.get();
    }

    private List<String> homeNames() {
        // The list returned must already hold every home, across all pages.
        HomeListQueryResponse list = ask(new Answer<HomeListQueryResponse>() { }, cb -> homes.getAllHomeList(0, cb));
        List<String> names = new ArrayList<>();
        for (HomeModel home : list.getData()) {
            names.add(home.getName());
        }
        return names;
    }

    @Test
    public void allHomesComeOverSeveralPagesAndTheCurrentHomeFollowsTheSwitch() {
        String last = null;
        // Adds 21 homes. With the one home the reset data already holds, that makes 22, and Home
        // 21 is last, at index 21.
        for (int i = 1; i <= 21; i++) {
            final String name = "Home " + i;
            AddHomeResponse added = ask(new Answer<AddHomeResponse>() { }, cb -> homes.addHomeInfo(name, null, cb));
            last = added.getHomeId();
        }
        // 22 homes are more than one page of 20
        assertEquals(22, homeNames().size());
        assertEquals("Home 21", homeNames().get(21));

        final String homeId = last;
        // Switches the current home to Home 21; reading it back must give the same id.
        ask(new Answer<Object>() { }, cb -> homes.updateCurrentHome(homeId, cb));
        HomeDetailResponse current = ask(new Answer<HomeDetailResponse>() { }, cb -> homes.getCurrentHome(0, cb));
        assertEquals(homeId, current.getHomeId());

        ask(new Answer<Object>() { }, cb -> homes.updateHomeName(homeId, "Cottage", cb));
        HomeDetailResponse detail = ask(new Answer<HomeDetailResponse>() { }, cb -> homes.getHomeDetailInfo(homeId, cb));
        assertEquals("Cottage", detail.getName());

        // After deletion the renamed home is gone from the list.
        ask(new Answer<Object>() { }, cb -> homes.deleteHomeData(homeId, cb));
        assertFalse(homeNames().contains("Cottage"));
    }

    private List<String> roomIds() {
        // Ids of home-1's rooms in list order; sorting is checked by looking at the first entry.
        RoomListQueryResponse list = ask(new Answer<RoomListQueryResponse>() { }, cb -> rooms.getAllRoomListInfo(0, "home-1", cb));
        List<String> ids = new ArrayList<>();
        for (com.aliyun.iot.modules.api.model.RoomModel room : list.getItems()) {
            ids.add(room.getRoomId());
        }
        return ids;
    }

    private static List<String> iotIds(List<HomeDeviceModel> devices) {
        List<String> ids = new ArrayList<>();
        for (HomeDeviceModel device : devices) {
            ids.add(device.getIotId());
        }
        return ids;
    }

    @Test
    public void roomIsCreatedGetsADeviceMovesFirstAndIsDeleted() {
        Object created = ask(new Answer<Object>() { }, cb -> rooms.createRoom("home-1", "Study", null, cb));
        // createRoom answers with the new room's id, which is taken in string form.
        final String roomId = String.valueOf(created);
        // Home-1 holds three rooms after the reset, so there are four once Study is created.
        assertEquals(4, roomIds().size());

        RoomDetailResponse detail = ask(new Answer<RoomDetailResponse>() { }, cb -> rooms.getRoomDetail("home-1", roomId, cb));
        assertEquals("Study", detail.getName());

        // Moves iot-plug-1 into the new room. The room's device list then holds only that device,
        // and the list of devices outside the room no longer holds it.
        ask(new Answer<Object>() { }, cb -> rooms.updateRoomDevice(roomId, "home-1", Collections.singletonList("iot-plug-1"), cb));
        RoomDeviceListResponse inRoom = ask(new Answer<RoomDeviceListResponse>() { }, cb -> rooms.getRoomAllDeviceList("home-1", roomId, "[]", cb));
        assertEquals(Collections.singletonList("iot-plug-1"), iotIds(inRoom.getItems()));
        // the room page's "add devices" list: the devices not in this room
        GetNotRoomDeviceListResponse others = ask(new Answer<GetNotRoomDeviceListResponse>() { }, cb -> rooms.getAllNotRoomDeviceList(roomId, "[]", cb));
        assertFalse(iotIds(others.getItems()).contains("iot-plug-1"));
        assertTrue(iotIds(others.getItems()).contains("iot-light-1"));

        // Sorting the room to position 0 puts it first in the room list.
        ask(new Answer<Object>() { }, cb -> rooms.sortRoomSingle(roomId, "home-1", 0, cb));
        assertEquals(roomId, roomIds().get(0));

        ask(new Answer<Object>() { }, cb -> rooms.deleteRoom("home-1", roomId, cb));
        assertFalse(roomIds().contains(roomId));
    }
}
