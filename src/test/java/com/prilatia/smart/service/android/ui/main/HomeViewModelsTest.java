package com.prilatia.smart.service.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilatia.smart.service.android.dao.HomeElementDo;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.android.iot.dto.HomeInfo;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.framework.ResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Home tab data: the user's homes (the current one picked), the home's devices read page by page
 * and cached, and its rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewModelsTest {

    @Before
    public void setUp() {
        HomeTab.freshCloud(null);
    }

    @Test
    public void homeThenDevicesThenRooms() {
        UserHomeViewModel homeVM = new UserHomeViewModel();
        homeVM.fetchAllHome();
        ShadowLooper.idleMainLooper();
        ResultData<List<HomeInfo>> homes = homeVM.getHomeListLD().getValue();
        assertTrue(String.valueOf(homes.getThrowable()), homes.isSuccess());
        HomeInfo current = homeVM.selected(homes.getData());
        assertEquals("My Home", current.getName());
        assertEquals("home-1", IoTApiManager.getInstance().getCurrentHomeId());

        ElementViewModel elementVM = new ElementViewModel();
        elementVM.queryAllElement();
        ShadowLooper.idleMainLooper();
        ResultData<List<HomeElement>> elements = elementVM.getElementListLD().getValue();
        assertTrue(String.valueOf(elements.getThrowable()), elements.isSuccess());
        assertEquals(4, elements.getData().size());
        assertEquals(4, LitePal.count(HomeElementDo.class));

        RoomViewModel roomVM = new RoomViewModel();
        roomVM.getCurHomeRooms();
        ShadowLooper.idleMainLooper();
        ResultData<List<RoomInfo>> rooms = roomVM.getRoomInfoLV().getValue();
        assertTrue(String.valueOf(rooms.getThrowable()), rooms.isSuccess());
        assertEquals(3, rooms.getData().size());
        assertEquals("Living Room", rooms.getData().get(0).getName());
    }
}
