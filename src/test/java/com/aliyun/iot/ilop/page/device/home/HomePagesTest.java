package com.aliyun.iot.ilop.page.device.home;

import static com.aliyun.iot.ilop.page.device.DevicePages.findByText;
import static com.aliyun.iot.ilop.page.device.DevicePages.open;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.data.HomeUpdateMessage;
import com.aliyun.iot.ilop.page.device.home.delete.view.HomeDeleteActivity;
import com.aliyun.iot.ilop.page.device.home.guide.view.HomeGuide2Activity;
import com.aliyun.iot.ilop.page.device.home.guide.view.HomeGuideActivity;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.ilop.page.device.home.detail.view.HomeDetailActivity;
import com.aliyun.iot.ilop.page.device.home.manager.view.HomeManagerActivity;
import com.aliyun.iot.ilop.page.device.room.manager.view.RoomManagerActivity;
import com.aliyun.iot.ilop.page.device.utils.MeshDeviceHelper;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.SelectCityActivity;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meshsdk.MeshNetwork;
import meshsdk.MeshNodes;

/** The home pages, reached from the signed-in main screen through the app's router links. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private MainActivity main;

    @Before
    public void signIn() throws InterruptedException {
        // A fresh install: the cloud from its seed, no cached answers.
        main = DevicePages.signIn();
    }

    static JSONObject cloud(String path, Map<String, ?> params) {
        return (JSONObject) JSON.toJSON(Cloud.get().handle(path, "1.0.0", params).getData());
    }

    private static JSONArray cloudHomes() {
        return cloud("/living/home/query", Map.of("pageNo", 1, "pageSize", 20)).getJSONArray("data");
    }

    /** Types into the latest input dialog and presses its button. */
    static void answerDialog(Activity activity, String input, int button) {
        LinkAlertDialog dialog = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEt().setText(input);
        findByText(dialog.getWindow().getDecorView(), activity.getString(button)).performClick();
    }

    /** Whether the page shows this text (a status view's error ...). */
    private static boolean shown(Activity page, int text) {
        View view = findByText(page.getWindow().getDecorView(), page.getString(text));
        return view != null && view.isShown();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeManagerListsAddsRenamesRelocatesAndDeletesHomes() throws Exception {
        // opened while the cloud cannot list the homes (none kept from before), the page says it could not load; its retry lists them
        Map<String, Object> routes = CloudTestSupport.routes();
        Object homes = routes.remove("/living/home/query");
        com.aliyun.iot.datamanager.DataManager.clear();
        Router.getInstance().toUrl(main, "ilop://hourselist");
        HomeManagerActivity manager = open(main, HomeManagerActivity.class);
        waitFor(() -> findByText(manager.mLinkStatus, manager.getString(R.string.component_load_error)) != null);
        assertTrue(findByText(manager.mLinkStatus, manager.getString(R.string.component_load_error)).isShown());
        routes.put("/living/home/query", homes);
        findByText(manager.mLinkStatus, manager.getString(R.string.component_retry)).performClick();
        waitFor(() -> manager.mHomeDataList.size() == 1);
        assertEquals("My Home", manager.mHomeDataList.get(0).getName());
        // the list is shown, and its loading spinner gone
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a name of 40 characters, the home pages' limit, is kept as typed, its spaces too
        String name = " Cottage by the lake, under the old oaks";
        // a home the cloud cannot make is told with a notice
        Object create = routes.remove("/living/home/create");
        int beforeCreate = ShadowToast.shownToastCount();
        manager.mAddHomeTv.performClick();
        answerDialog(manager, name, R.string.component_ok);
        waitFor(() -> ShadowToast.shownToastCount() > beforeCreate);
        assertEquals(beforeCreate + 1, ShadowToast.shownToastCount());
        routes.put("/living/home/create", create);
        manager.mAddHomeTv.performClick();
        answerDialog(manager, name, R.string.component_ok);
        waitFor(() -> manager.mHomeDataList.size() == 2 && cloudHomes().size() == 2);
        assertEquals(2, cloudHomes().size());

        // The new home's row opens its detail page (device/homeDetail).
        int cottage = name.equals(manager.mHomeDataList.get(1).getName()) ? 1 : 0;
        String homeId = manager.mHomeDataList.get(cottage).getHomeId();
        assertEquals(name, cloud("/living/home/get", Map.of("homeId", homeId)).getString("name"));
        // (its details cannot be read at first: the page says so, and its retry reads them)
        Object get = routes.remove("/living/home/get");
        row(manager.mHomeListRv, cottage).performClick();
        HomeDetailActivity detail = open(manager, HomeDetailActivity.class);
        waitFor(() -> shown(detail, R.string.component_load_error));
        assertTrue(shown(detail, R.string.component_load_error));
        routes.put("/living/home/get", get);
        findByText(detail.getWindow().getDecorView(), detail.getString(R.string.component_retry)).performClick();
        waitFor(() -> !shown(detail, R.string.component_load_error));
        waitFor(() -> name.contentEquals(detail.mHomeNameTv.getText()));
        // the rows a user taps hold what they show (the name in the name row)
        assertSame(detail.findViewById(R.id.ll_home_name), detail.mHomeNameTv.getParent());

        // a name the cloud cannot take is told with a notice, and the page keeps the name
        Object update = routes.remove("/living/home/update");
        int beforeUpdate = ShadowToast.shownToastCount();
        detail.findViewById(R.id.ll_home_name).performClick();
        answerDialog(detail, "Lake Cottage", R.string.component_save);
        waitFor(() -> ShadowToast.shownToastCount() > beforeUpdate);
        assertEquals(beforeUpdate + 1, ShadowToast.shownToastCount());
        assertEquals(name, detail.mHomeNameTv.getText().toString());
        routes.put("/living/home/update", update);
        detail.findViewById(R.id.ll_home_name).performClick();
        answerDialog(detail, "Lake Cottage", R.string.component_save);
        waitFor(() -> "Lake Cottage".equals(cloud("/living/home/get", Map.of("homeId", homeId)).getString("name")));
        assertEquals("Lake Cottage", cloud("/living/home/get", Map.of("homeId", homeId)).getString("name"));
        assertEquals("Lake Cottage", detail.mHomeNameTv.getText().toString());

        // The city page (page/scene/selectCity) answers with the picked location; the home moves there.
        detail.findViewById(R.id.ll_home_location).performClick();
        SelectCityActivity city = open(detail, SelectCityActivity.class);
        city.mSearchEt.setText("Shang");
        waitFor(() -> city.mLocations.size() == 1);
        city.mAdapter.getOnItemClickListener().onItemClick(city.mAdapter, null, 0);
        detail.onActivityResult(HomeDetailActivity.HOOM_LOCATION_QUESTION, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        waitFor(() -> "loc-2".equals(cloud("/living/home/get", Map.of("homeId", homeId)).getString("locationId")));
        assertEquals("loc-2", cloud("/living/home/get", Map.of("homeId", homeId)).getString("locationId"));
        assertTrue(detail.mHomeLocationTv.getText().toString().contains("Shanghai"));
        // read again, the home is in Shanghai
        detail.homeDetailPresenter.getHomeDetailInfo(homeId);
        waitFor(() -> "Shanghai".equals(detail.mHomeData.getCity()));
        assertEquals("China", detail.mHomeData.getCountry());
        assertEquals("Shanghai", detail.mHomeData.getCity());

        // Its rooms open in the room manager (ilop://manage_rome).
        detail.findViewById(R.id.ll_home_room).performClick();
        RoomManagerActivity rooms = open(detail, RoomManagerActivity.class);
        assertEquals(homeId, rooms.getIntent().getStringExtra("HomeId"));

        // A home of two, with a device in it, is deleted with its device once confirmed, and the manager lists what is left.
        Cloud.get().deviceReportsToken("a1WifiPlug", "plug03", "token-3");
        assertEquals(200, Cloud.get().handle("/awss/token/user/bind", "1.0.8", Map.of("productKey", "a1WifiPlug",
                "deviceName", "plug03", "token", "token-3", "homeId", homeId)).getCode());
        detail.homeDetailPresenter.getHomeDetailInfo(homeId);
        waitFor(() -> detail.mHomeData.getDeviceCnt() == 1);
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.device_delete_home_tv)).getText().length() > 0);
        // Cancel on the question closes it; a delete the cloud refuses is told, and the page and home stay
        detail.findViewById(R.id.device_delete_home_tv).performClick();
        LinkAlertDialog question = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(question.getWindow().getDecorView(), detail.getString(R.string.component_cancel)).performClick();
        assertFalse(question.isShowing());
        Object delete = routes.remove("/living/home/delete");
        detail.findViewById(R.id.device_delete_home_tv).performClick();
        question = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(question.getWindow().getDecorView(), detail.getString(R.string.ali_sdk_openaccount_text_delete)).performClick();
        String refused = detail.getString(R.string.home_delete_group_fail);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(2, cloudHomes().size());
        routes.put("/living/home/delete", delete);
        detail.findViewById(R.id.device_delete_home_tv).performClick();
        LinkAlertDialog confirm = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), detail.getString(R.string.ali_sdk_openaccount_text_delete)).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, cloudHomes().size());
        assertTrue(cloud("/living/home/device/query", Map.of("homeId", homeId, "pageNo", 1, "pageSize", 20)).getJSONArray("data").isEmpty());
        assertEquals(HomeDetailActivity.HOME_DELETE_SUCCESS, shadowOf(detail).getResultCode());
        manager.onActivityResult(HomeManagerActivity.HOME_DETAIL_REQUEST, HomeDetailActivity.HOME_DELETE_SUCCESS, null);
        waitFor(() -> manager.mHomeDataList.size() == 1);
        assertEquals("My Home", manager.mHomeDataList.get(0).getName());
        // opened again while the cloud cannot list the homes, the page shows those it last had
        manager.finish();
        homes = CloudTestSupport.routes().remove("/living/home/query");
        Router.getInstance().toUrl(main, "ilop://hourselist");
        HomeManagerActivity kept = open(main, HomeManagerActivity.class);
        waitFor(() -> kept.mHomeDataList.size() == 1);
        assertEquals(1, kept.mHomeDataList.size());
        CloudTestSupport.routes().put("/living/home/query", homes);
    }

    @Test
    public void aDevicePathAfterASchemeAndHostOpensItsPage() throws Exception {
        // the device/... routes take any scheme and host before the path
        Router.getInstance().toUrl(main, "https://com.aliyun.iot.ilop/page/device/homeManager");
        open(main, HomeManagerActivity.class);
    }

    /** The delete page (ilop://delete) of home-1 with these devices chosen, opened from the main screen. */
    private HomeDeleteActivity deletePage(ArrayList<DeviceData> devices) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_list", devices);
        bundle.putString("home_id", "home-1");
        Router.getInstance().toUrlForResult(main, "ilop://delete", 1, bundle);
        return open(main, HomeDeleteActivity.class);
    }

    @Test
    public void deletePageUnbindsTheChosenDevicesAndReturnsThem() throws Exception {
        DeviceData plug = new DeviceData();
        plug.setIotId("iot-plug-1");
        plug.setHomeId("home-1");
        // a mesh light among them: its node is reset, it leaves the mesh
        MeshNodes.node("iot-light-2", 0x0002);
        DeviceData light = new DeviceData();
        light.setIotId("iot-light-2");
        light.netType = "NET_BT";
        light.protocol = "ble-mesh";
        HomeDeleteActivity page = deletePage(new ArrayList<>(List.of(plug, light)));

        findByText(page.getWindow().getDecorView(), page.getString(R.string.account_sure)).performClick();
        LinkBottomDialog confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), page.getString(R.string.component_ok)).performClick();
        waitFor(page::isFinishing);
        assertTrue(Cloud.get().handle("/thing/info/get", "1.0.0", Map.of("iotId", "iot-plug-1")).getCode() != 200);
        List<?> removed = (List<?>) shadowOf(page).getResultIntent().getSerializableExtra(HomeDeleteActivity.KEY_RETURN_DELETE_DEVICE_SUCCESS);
        assertEquals("iot-plug-1", ((DeviceData) removed.get(0)).getIotId());
        assertTrue(MeshNetwork.getInstance().getNodes().stream().noneMatch(n -> "iot-light-2".equals(n.iotId)));
    }

    @Test
    public void deletePageBarShowsCancelWhichLeavesThePage() throws Exception {
        DeviceData plug = new DeviceData();
        plug.setIotId("iot-plug-1");
        plug.setHomeId("home-1");
        HomeDeleteActivity page = deletePage(new ArrayList<>(List.of(plug)));
        // Cancel on the question closes it, and the page stays
        findByText(page.getWindow().getDecorView(), page.getString(R.string.account_sure)).performClick();
        LinkBottomDialog question = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(question.getWindow().getDecorView(), page.getString(R.string.component_cancel)).performClick();
        assertFalse(question.isShowing());
        assertFalse(page.isFinishing());
        // the bar names the page
        assertNotNull(findByText(page.topBar, page.getString(R.string.device_delete_devices_title)));
        // the bar's back button reads "Cancel" (no arrow) and leaves the page
        assertTrue(DevicePages.clickText(page.getWindow().getDecorView(), page.getString(R.string.account_cancel)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void deletePageOfMoreDevicesThanThePageHoldsShowsItsConfirmButton() throws Exception {
        ArrayList<DeviceData> devices = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            DeviceData device = new DeviceData();
            device.setIotId("iot-gone-" + i);
            device.setHomeId("home-1");
            devices.add(device);
        }
        HomeDeleteActivity page = deletePage(devices);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the bar's confirm button has a size on the screen above the twelve rows
        View sure = findByText(page.getWindow().getDecorView(), page.getString(R.string.account_sure));
        int[] at = new int[2];
        sure.getLocationInWindow(at);
        assertTrue(sure.getHeight() > 0 && at[1] + sure.getHeight() <= page.getWindow().getDecorView().getHeight());
        // the cloud knows none of them: confirmed, the page says the delete failed and closes
        sure.performClick();
        LinkBottomDialog confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), page.getString(R.string.component_ok)).performClick();
        waitFor(page::isFinishing);
        assertEquals("设备删除失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeGuideMakesTheFirstHomeNamesItAndGoesOn() throws Exception {
        // An account without a home.
        for (String iotId : new String[]{"iot-light-1", "iot-light-2", "iot-plug-1", "iot-sensor-1"}) {
            Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.0", Map.of("iotId", iotId));
        }
        Cloud.get().handle("/living/home/delete", "1.0.0", Map.of("homeId", "home-1"));

        // The home cannot be made at first (the cloud cannot be reached): the guide's next step is not shown; retried, it is made.
        Map<String, Object> routes = CloudTestSupport.routes();
        Object create = routes.remove("/living/home/create");
        Router.getInstance().toUrl(main, "https://com.aliyun.iot.ilop/page/device/home/guide_home");
        HomeGuideActivity guide = open(main, HomeGuideActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(guide.mNextTv.isShown());
        routes.put("/living/home/create", create);
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), guide.getString(R.string.component_retry)).performClick();
        waitFor(() -> guide.mHomeId != null);
        assertEquals(1, cloudHomes().size());
        assertEquals(View.VISIBLE, guide.mContextLl.getVisibility());

        // the row a user taps to rename holds the name the home was made with
        assertSame(guide.mEditHomeLl, guide.mHomeNameTv.getParent());
        String made = guide.mHomeNameTv.getText().toString();
        assertEquals(cloudHomes().getJSONObject(0).getString("name"), made);
        // Cancel closes the name dialog; a name the cloud cannot take is told, and the row keeps its name
        guide.mEditHomeLl.performClick();
        LinkAlertDialog named = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(named.getWindow().getDecorView(), guide.getString(R.string.component_cancel)).performClick();
        assertFalse(named.isShowing());
        Object update = routes.remove("/living/home/update");
        int beforeUpdate = ShadowToast.shownToastCount();
        guide.mEditHomeLl.performClick();
        answerDialog(guide, "Flat", R.string.component_save);
        waitFor(() -> ShadowToast.shownToastCount() > beforeUpdate);
        assertEquals(beforeUpdate + 1, ShadowToast.shownToastCount());
        assertEquals(made, guide.mHomeNameTv.getText().toString());
        routes.put("/living/home/update", update);
        guide.mEditHomeLl.performClick();
        answerDialog(guide, "Flat", R.string.component_save);
        waitFor(() -> "Flat".equals(cloudHomes().getJSONObject(0).getString("name")));
        assertEquals("Flat", cloudHomes().getJSONObject(0).getString("name"));
        assertEquals("Flat", guide.mHomeNameTv.getText().toString());

        assertTrue(guide.mNextTv.getText().length() > 0 && guide.mSkipTv.getText().length() > 0);
        guide.mNextTv.performClick();
        HomeGuide2Activity second = open(guide, HomeGuide2Activity.class);
        assertTrue(second.mComplete.getText().length() > 0);
        second.mComplete.performClick();
        assertTrue(second.isFinishing());
        // page/home: back to the app's main screen
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeGuideSkippedGoesToTheMainScreen() throws Exception {
        // An account without a home: the guide makes one, and skip leaves it for the main screen.
        Cloud.get().handle("/living/home/delete", "1.0.0", Map.of("homeId", "home-1"));
        Router.getInstance().toUrl(main, "https://com.aliyun.iot.ilop/page/device/home/guide_home");
        HomeGuideActivity guide = open(main, HomeGuideActivity.class);
        waitFor(() -> guide.mHomeId != null);
        assertFalse(guide.isFinishing());
        guide.mSkipTv.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHomePageAfterAClosedOneStillHearsBluetoothTurningOn() {
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        first.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserHomeFragment()).commitNow();
        first.pause().stop().destroy();
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        second.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserHomeFragment()).commitNow();
        assertTrue(shadowOf(second.getApplication()).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
                .contains(MeshDeviceHelper.mReceiver));
    }

    @Test
    public void homePageShowsTheHomesWeatherAndItsScenes() throws Exception {
        JSONObject scene = new JSONObject();
        scene.put("homeId", "home-1");
        scene.put("name", "Good Night");
        scene.put("enable", true);
        scene.put("catalogId", "0");
        scene.put("actions", JSONArray.parseArray("[{\"uri\":\"action/device/setProperty\",\"params\":"
                + "{\"iotId\":\"iot-plug-1\",\"propertyName\":\"powerstate\",\"propertyValue\":1}}]"));
        Cloud.get().handle("/living/scene/create", "1.0.0", scene);
        Cloud.get().handle("/living/home/create", "1.0.0", Map.of("name", "Cottage"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserHomeFragment home = new UserHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        waitFor(() -> home.device_page_home_weather_tv.getText().toString().startsWith("Cloudy"));
        assertTrue(home.device_page_home_weather_tv.getText().toString(), home.device_page_home_weather_tv.getText().toString().startsWith("Cloudy 18.0"));
        // the weather's picture (the page names the cloud's weather types: CLOUDY ...)
        assertNotNull("no weather picture", home.device_page_home_weather_iv.getBackground());
        assertEquals(com.aliyun.iot.ilop.page.device.R.drawable.weather_cloudy,
                shadowOf(home.device_page_home_weather_iv.getBackground()).getCreatedFromResId());
        waitFor(() -> home.sceneAdapter != null && home.sceneAdapter.getItemCount() > 0);
        assertEquals(1, home.sceneAdapter.getItemCount());
        // a tap on its card runs it: the cloud switches on the plug it names
        assertEquals(0, DevicePages.cloudValue("iot-plug-1", "powerstate"));
        // (when the cloud cannot run it, the card's spinner stops and a notice says so)
        Map<String, Object> routes = CloudTestSupport.routes();
        Object fire = routes.remove("/scene/fire");
        home.mRecycle.getChildAt(0).performClick();
        String failed = host.getString(R.string.scene_execute_fail);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return failed.equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        routes.put("/scene/fire", fire);
        home.mRecycle.getChildAt(0).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return DevicePages.cloudValue("iot-plug-1", "powerstate") == 1;
        });
        assertEquals(1, DevicePages.cloudValue("iot-plug-1", "powerstate"));
        // the groups tab's page lies in the page's pager, not in a tab's own view
        waitFor(() -> home.tabAdapter != null && home.tabAdapter.getItem(2).getView() != null);
        assertSame(home.tabViewPager, home.tabAdapter.getItem(2).getView().getParent());

        // A new page, whose home list has not loaded yet, starts from the home this one chose.
        waitFor(() -> home.presenter.homeselectGet() != null && home.presenter.homeListGet() != null);
        // The home's name opens the home switch popup, as high as its rows: a home's row, which a tap picks, shows its name
        home.device_page_home_home_name_tv.performClick();
        View popup = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        View page = host.getWindow().getDecorView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(page.getHeight(), View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        View row = ((RecyclerView) popup.findViewById(R.id.home_select_dialog_rec)).getChildAt(0);
        View name = row.findViewById(R.id.select_home_name_tv);
        assertTrue(name.getHeight() > 0 && name.getParent() == row.findViewById(R.id.select_item_root_view));
        String chosen = home.presenter.homeselectGet().getHomeId();
        // (not the home the app's Home tab made current, which a page without a choice falls back on)
        IoTApiManager.getInstance().setCurrentHomeId("");
        HomeData cached = new UserHomePresenter().homeselectGet();
        IoTApiManager.getInstance().setCurrentHomeId(chosen);
        assertNotNull(cached);
        assertEquals(chosen, cached.getHomeId());

        // The other home's row, tapped, makes it the page's home.
        RecyclerView homes = popup.findViewById(R.id.home_select_dialog_rec);
        HomeData first = home.presenter.homeselectGet();
        try {
            for (int i = 0; i < homes.getChildCount(); i++) {
                if (findByText(homes.getChildAt(i), "Cottage") != null) {
                    homes.getChildAt(i).findViewById(R.id.select_item_root_view).performClick();
                }
            }
            waitFor(() -> "Cottage".equals(home.device_page_home_home_name_tv.getText().toString()));
            assertEquals("Cottage", home.device_page_home_home_name_tv.getText().toString());
            assertEquals("Cottage", home.presenter.homeselectGet().getName());
        } finally {
            // back to the first home: the app's home cache outlives this test in the JVM
            home.presenter.userHomeChenge(first);
        }
    }

    @Test
    public void deletingThePagesOnlyKnownHomeShowsTheOneTheCloudStillHas() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserHomeFragment home = new UserHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitFor(() -> "My Home".equals(home.device_page_home_home_name_tv.getText().toString()));
        HomeData first = home.presenter.homeselectGet();
        // a home made elsewhere, which this page has not listed; the page's one home is deleted
        Cloud.get().handle("/living/home/create", "1.0.0", Map.of("name", "Cottage"));
        Cloud.get().handle("/living/home/delete", "1.0.0", Map.of("homeId", "home-1"));
        HomeUpdateMessage deleted = new HomeUpdateMessage();
        deleted.setType(HomeUpdateMessage.TYPE.DELETE);
        deleted.setHomeId("home-1");
        try {
            de.greenrobot.event.EventBus.getDefault().post(deleted);
            waitFor(() -> "Cottage".equals(home.device_page_home_home_name_tv.getText().toString()));
            assertEquals("Cottage", home.presenter.homeselectGet().getName());
        } finally {
            // back to the first home: the app's home cache outlives this test in the JVM
            home.presenter.userHomeChenge(first);
        }
    }
}
