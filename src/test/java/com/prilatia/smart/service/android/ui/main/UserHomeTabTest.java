package com.prilatia.smart.service.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dao.HomeElementDo;
import com.prilatia.smart.service.android.dao.ManualProductDo;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.PanelDeviceManager;
import com.prilatia.smart.service.android.iot.ProductManager;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.view.ElementView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Home tab from the app's main screen: after sign-in the current home's devices fill the grid
 * (and the device cache), the manual-adding catalogue is cached, its rooms fill the Rooms tab, a
 * tap opens the panel and a pull to refresh reloads the grid; an account without a home gets one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTabTest {

    @Before
    public void clearHomeTabsOfEarlierTests() {
        // Robolectric destroys no earlier test's MainActivity, so their UserHomeViewModels stay on the
        // default EventBus; each would answer this sign-in with its own fetch, and its own default home
        // when there is none (past 20 homes the current one is off the first page)
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof UserHomeViewModel) ((UserHomeViewModel) subscriber).onCleared();
        }
    }

    /** Signed in to the seed's cloud; a fetch an earlier test's start left waiting would make this start skip its own. */
    private static UserHomeFragment signedInWithItsOwnFetch() throws Exception {
        Cloud.reset();
        // devices an earlier test subscribed listen to the cloud it reset: the grid subscribes them anew
        PanelDeviceManager.getInstance().releaseAllDevice();
        ProductManager.getInstance().subscribe = null;
        DevicePages.dropRouterBusiness();
        return HomeTab.signedIn();
    }

    @Test
    public void signedInHomeShowsItsDevicesAndATapOpensTheDevicePanel() throws Exception {
        UserHomeFragment home = signedInWithItsOwnFetch();
        MainActivity main = (MainActivity) home.requireActivity();
        assertEquals("My Home", home.mTvHomeName.getText().toString());
        assertEquals(3, home.mTabLayout.getTabCount());

        ElementFragment devices = home.mHomePagerAdapter.getHomeElementFragment();
        assertNotNull(devices);
        RecyclerView grid = devices.elementRecyclerView;
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        ElementView light = null;
        ElementView plug = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ElementView cell = grid.getChildAt(i).findViewById(R.id.elementView);
            names.add(((TextView) ReflectionHelpers.getField(cell, "tvElementName")).getText().toString());
            HomeElement element = devices.elementAdapter.mElements.get(grid.getChildAdapterPosition(grid.getChildAt(i)));
            if ("Ceiling Light".equals(element.getDisplayName())) light = cell;
            if ("Kettle Plug".equals(element.getDisplayName())) plug = cell;
        }
        assertTrue(names.toString(), names.contains("Ceiling Light"));
        ImageView lightImage = light.findViewById(R.id.ivElementImage);
        DevicePages.waitFor(() -> lightImage.getDrawable() != null);
        assertNotNull("the light's card shows its product image", lightImage.getDrawable());
        // the plug's card shows a picture of another colour than the light's
        ImageView plugImage = plug.findViewById(R.id.ivElementImage);
        DevicePages.waitFor(() -> plugImage.getDrawable() != null);
        assertNotEquals(centre(lightImage), centre(plugImage));
        assertEquals(4, devices.elementAdapter.getItemCount());
        assertEquals("我的设备: 4", devices.tvElementCount.getText().toString());
        assertEquals(4, LitePal.count(HomeElementDo.class));
        // a status push reaches the plug's card
        Cloud.get().deliver(Cloud.TOPIC_STATUS,
                "{\"iotId\":\"iot-plug-1\",\"status\":{\"time\":" + System.currentTimeMillis() + ",\"value\":3}}");
        ShadowLooper.idleMainLooper();
        assertEquals("已离线", ((TextView) plug.findViewById(R.id.tvElementStatus)).getText().toString());
        // the start caches the manual-adding catalogue after a 3 s delay
        for (int i = 0; i < 1500 && LitePal.count(ManualProductDo.class) == 0; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(5, LitePal.count(ManualProductDo.class));

        RoomsFragment rooms = home.mHomePagerAdapter.getRoomsFragment();
        assertNotNull(rooms);
        assertEquals(3, rooms.mRoomAdapter.getItemCount());
        assertEquals("Living Room", rooms.mRoomAdapter.mRoomList.get(0).getName());
        // all three rooms show on the page, none fills it
        RecyclerView roomList = rooms.requireView().findViewById(R.id.roomRecyclerView);
        roomList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        roomList.layout(0, 0, 320, 470);
        assertEquals(3, roomList.getChildCount());
        // the tab counts the rooms and each row its devices; a tapped room opens its page
        assertEquals("我的房间·3", rooms.mTvRoomCount.getText().toString());
        assertEquals("2设备", ((TextView) roomList.getChildAt(0).findViewById(R.id.tvRoomDeviceCount)).getText().toString());
        roomList.getChildAt(0).performClick();
        Intent roomPage = shadowOf(main).getNextStartedActivity();
        assertEquals("Living Room", ((RoomInfo) roomPage.getParcelableExtra("extra_room_info")).getName());

        assertNotNull(light);
        light.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent panel = shadowOf(main).getNextStartedActivity();
        assertNotNull(panel);
        assertEquals("file:///android_asset/panel/light.html", panel.getData().toString());
        // the panel page reads the tapped device's iotId as the router hands it on
        com.aliyun.sdk.lighter.utils.RouterHolder.getInstance().getExtras4Intent(panel);
        assertEquals("iot-light-1", panel.getStringExtra("iotId"));

        // back from the panel (where the sensor was unbound), the grid reloads
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.2", Map.of("iotId", "iot-sensor-1"));
        HomeTab.screen.pause().resume();
        DevicePages.waitFor(() -> devices.elementAdapter.getItemCount() == 3);
        assertEquals(3, devices.elementAdapter.getItemCount());

        // a pull to refresh reloads the grid from the cloud
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.2", Map.of("iotId", "iot-plug-1"));
        home.onRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, devices.elementAdapter.getItemCount());
        // and on the Rooms tab, the rooms
        Cloud.get().handle("/living/home/room/create", "1.0.1", Map.of("homeId", "home-1", "name", "Study"));
        home.mTabLayout.getTabAt(1).select();
        home.onRefresh();
        DevicePages.waitFor(() -> rooms.mRoomAdapter.getItemCount() == 4);
        assertEquals("我的房间·4", rooms.mTvRoomCount.getText().toString());
    }

    @Test
    public void aHomeOfMoreThanOnePageOfDevicesShowsThemAll() throws Exception {
        UserHomeFragment home = signedInWithItsOwnFetch();
        for (int i = 0; i < 17; i++) {
            DevicePages.bindReporting(Cloud.get(), "a1WifiPlug", "plug" + i, "token-" + i);
        }
        home.onRefresh();
        ElementFragment devices = home.mHomePagerAdapter.getHomeElementFragment();
        DevicePages.waitFor(() -> devices.elementAdapter.getItemCount() != 4);
        assertEquals("我的设备: 21", devices.tvElementCount.getText().toString());
    }

    @Test
    public void loggedOutTheAddButtonAsksForASignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserHomeFragment home = null;
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserHomeFragment) home = (UserHomeFragment) fragment;
        }
        home.getView().findViewById(R.id.barItemAdd).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        View gate = home.getChildFragmentManager().findFragmentByTag("user_home_login_dialog").requireView();
        assertEquals("设备绑定需要先进行登录\r\n是否前往登录", ((TextView) gate.findViewById(R.id.tvDialogTitle)).getText().toString());
        gate.findViewById(R.id.tvPositive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isLogin());
    }

    @Test
    public void aHomeListTheCloudRefusesSaysWhy() {
        Cloud.reset();
        com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/home/query");
        try {
            ShadowToast.reset();
            HomeTab.signedIn();
            assertEquals("API not found: /living/home/query", ShadowToast.getTextOfLatestToast());
        } finally {
            Cloud.reset();
        }
    }

    @Test
    public void aPullToRefreshWithNoNetworkSaysSoAndKeepsTheDevices() throws Exception {
        UserHomeFragment home = signedInWithItsOwnFetch();
        ElementFragment devices = home.mHomePagerAdapter.getHomeElementFragment();
        assertEquals(4, devices.elementAdapter.getItemCount());
        DevicePages.network(NetworkInfo.State.DISCONNECTED);
        ShadowToast.reset();
        home.onRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(4, devices.elementAdapter.getItemCount());
        // a tapped device says so too and opens no panel
        shadowOf(home.requireActivity()).clearNextStartedActivities();
        RecyclerView grid = devices.elementRecyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.elementView).performClick();
        assertEquals("网络异常,请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.requireActivity()).getNextStartedActivity());
    }

    @Test
    public void homePagesComeBackForTheNewHomeAndStayReachableWhenTheScreenIsRecreated() throws Exception {
        UserHomeFragment home = signedInWithItsOwnFetch();
        // without a current home (signed out) only the devices page is kept; with another home (signed in
        // again), the group page is that home's
        String homeId = IoTApiManager.getInstance().getCurrentHomeId();
        IoTApiManager.getInstance().setCurrentHomeId("");
        home.mHomePagerAdapter.showRoomFragment();
        ShadowLooper.idleMainLooper();
        IoTApiManager.getInstance().setCurrentHomeId("home-2");
        home.mHomePagerAdapter.showRoomFragment();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("home-2", home.mHomePagerAdapter.getGroupFragment().homeID);
        IoTApiManager.getInstance().setCurrentHomeId(homeId);
        // turned, the screen is made anew and its pages come back from its saved state
        HomeTab.screen.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (androidx.fragment.app.Fragment fragment : HomeTab.screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserHomeFragment) home = (UserHomeFragment) fragment;
        }
        assertTrue(home.mHomePagerAdapter.getHomeElementFragment().isAdded());
        assertTrue(home.mHomePagerAdapter.getGroupFragment().isAdded());
    }

    private static int centre(ImageView image) {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static JSONArray cloudList(String path, Map<String, Object> params) {
        return ((JSONObject) JSON.toJSON(Cloud.get().handle(path, "1.0.0", params).getData())).getJSONArray("data");
    }

    @Test
    public void anAccountWithoutAHomeGetsTheDefaultHomeWithItsRoomsAsItsCurrentHome() {
        Cloud cloud = Cloud.reset();
        for (String iotId : new String[]{"iot-light-1", "iot-light-2", "iot-plug-1", "iot-sensor-1"}) {
            assertEquals(200, cloud.handle("/uc/unbindAccountAndDev", "1.0.2", Map.of("iotId", iotId)).getCode());
        }
        assertEquals(200, cloud.handle("/living/home/delete", "1.0.0", Map.of("homeId", "home-1")).getCode());

        UserHomeFragment tab = HomeTab.signedIn();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // no device yet: the grid gives way to the empty view
        assertEquals(View.VISIBLE, tab.mHomePagerAdapter.getHomeElementFragment().elementEmptyView.getVisibility());
        String current = null;
        for (Object home : cloudList("/living/home/query", Map.of("pageNo", 1, "pageSize", 20))) {
            if (((JSONObject) home).getBooleanValue("currentHome")) current = ((JSONObject) home).getString("homeId");
        }
        assertNotNull(current);
        assertEquals(UserHomeViewModel.DEFAULT_ROOM_NAME_LIST.length,
                cloudList("/living/home/room/query", Map.of("homeId", current, "pageNo", 1, "pageSize", 20)).size());
    }
}
