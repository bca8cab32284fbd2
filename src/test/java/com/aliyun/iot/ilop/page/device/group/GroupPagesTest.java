package com.aliyun.iot.ilop.page.device.group;

import static com.aliyun.iot.ilop.page.device.DevicePages.bindReporting;
import static com.aliyun.iot.ilop.page.device.DevicePages.cloudValue;
import static com.aliyun.iot.ilop.page.device.DevicePages.network;
import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static com.aliyun.iot.ilop.page.device.DevicePages.dropPermissionManager;
import static com.aliyun.iot.ilop.page.device.DevicePages.findByText;
import static com.aliyun.iot.ilop.page.device.DevicePages.open;
import static com.aliyun.iot.ilop.page.device.DevicePages.signedInMain;
import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.tab.group.EditGroupForListActivity;
import com.aliyun.iot.ilop.page.device.view.GroupAddErrorDialog;
import com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.base.ModuleManager;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import meshsdk.MeshNetwork;
import meshsdk.MeshNodes;

/**
 * Groups from the Home tab's group page: a group made from three plugs of one product (product list,
 * then the create page), renamed and left with two on the edit page its list row opens (whose select-all, opened again, takes the third back), then deleted from the list;
 * a mesh light group's lights, made on the create page or added on the edit page, subscribe to its address (a new one
 * that only one light can join is deleted again, and the group tab shows the light that could not); the Home
 * tab's pull on the group page reloads the groups (or says it cannot list their devices; an edit page opened then says so too; a home's last group deleted elsewhere leaves none, whose empty row's
 * tap opens the product list), as does the return
 * from a group's panel, which its row's tap starts (renamed or deleted elsewhere meanwhile); a group dragged to the top moves there in the cloud; a location denied from the permission dialog of a group's switch is
 * explained, and one granted shows as such in the dialog opened again after back closed it; a group whose plugs
 * are all offline at the start is shown invalid until one comes back, when its switch reaches that plug alone (its tap, while the
 * cloud cannot name the product's panel, says the panel failed to load and asks for a report);
 * choosing all of more plugs than a group holds tells the limit; a create page whose devices the cloud cannot list says so; a device still joining its Wi-Fi is not taken in (one whose Wi-Fi is not set asks to set it up in the Wi-Fi window, from a tap, choosing all or the edit page's choosing all), and a home with no devices has no product to group;
 * the group tab's dialog of a light that could not join, closed with back, shows again for the next edit's; Cancel closes the
 * create, edit, rename and delete questions, a create, save, rename or delete the cloud refuses is told, and so is a product list it cannot give.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPagesTest {

    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static JSONObject cloudGroup(String name) {
        JSONObject data = (JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/element/query", "1.0.0",
                Map.of("homeId", "home-1", "elementType", "CONTROL_GROUP", "pageNo", 1, "pageSize", 50)).getData());
        for (Object o : data.getJSONArray("data")) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static int groupIndex(GroupListFragment groups, String name) {
        for (int i = 0; i < groups.mDeviceGroup.size(); i++) {
            DeviceGroup g = groups.mDeviceGroup.get(i);
            if (g.getGroupItemData() != null && name.equals(g.getGroupItemData().getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The Home tab's third tab: the group list, once it shows the seed's "All Lights". */
    private static GroupListFragment groupTab(MainActivity main) throws Exception {
        UserHomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserHomeFragment) home = (UserHomeFragment) fragment;
        }
        assertNotNull(home);
        UserHomeFragment finalHome = home;
        waitFor(() -> finalHome.mTabLayout.getTabCount() == 3);
        home.mTabLayout.getTabAt(2).select();
        waitFor(() -> finalHome.mHomePagerAdapter.getGroupFragment() != null
                && groupIndex(finalHome.mHomePagerAdapter.getGroupFragment(), "All Lights") >= 0);
        return home.mHomePagerAdapter.getGroupFragment();
    }

    /** The list's add entry (the last row, no group) opens the product list (ilop://group_product_list). */
    private static GroupProductListAct productList(MainActivity main, GroupListFragment groups) throws Exception {
        int addEntry = groups.mDeviceGroup.size() - 1;
        assertNull(groups.mDeviceGroup.get(addEntry).getGroupItemData());
        groups.mDeviceGroupRV.scrollToPosition(addEntry + groups.mDeviceGroupAdapter.getHeaderLayoutCount());
        lay(groups.mDeviceGroupRV);
        View entry = groups.mDeviceGroupRV.findViewHolderForAdapterPosition(addEntry + groups.mDeviceGroupAdapter.getHeaderLayoutCount()).itemView;
        // the add entry is as high as its content, not the list's height
        assertTrue(entry.getHeight() < groups.mDeviceGroupRV.getHeight());
        entry.findViewById(R.id.tv_add).performClick();
        GroupProductListAct products = open(main, GroupProductListAct.class);
        waitFor(() -> products.productAdapter.getData().size() > 0);
        // on the page, a product's row shows its name under the bar
        assertTrue(products.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name).getHeight() > 0);
        return products;
    }

    /** The product list's row of productKey opens the create page, which lists the product's devices. */
    private static GroupCreateActivity createPage(MainActivity main, GroupListFragment groups, String productKey) throws Exception {
        GroupProductListAct products = productList(main, groups);
        products.productAdapter.getOnItemClickListener().onItemClick(products.productAdapter, null, productRow(products, productKey));
        return open(products, GroupCreateActivity.class);
    }

    private static int productRow(GroupProductListAct products, String productKey) {
        int row = -1;
        for (int i = 0; i < products.productAdapter.getData().size(); i++) {
            if (productKey.equals(products.productAdapter.getData().get(i).getProductKey())) row = i;
        }
        assertTrue(row >= 0);
        return row;
    }

    /** On the list (reloaded by the save that made or renamed the group), the group opens to its devices (unless open); the edit row under them opens its edit page. */
    private static EditGroupForListActivity editPage(MainActivity main, GroupListFragment groups, String name) throws Exception {
        waitFor(() -> groupIndex(groups, name) >= 0);
        assertTrue(groupIndex(groups, name) >= 0);
        int group = groupIndex(groups, name) + groups.mDeviceGroupAdapter.getHeaderLayoutCount();
        groups.mDeviceGroupRV.scrollToPosition(0);
        lay(groups.mDeviceGroupRV);
        // the list's top spacer is 24dp high, and a group's open row has the height of its arrow, so it can be tapped
        assertEquals(24 * main.getResources().getDisplayMetrics().density, groups.mDeviceGroupRV.findViewHolderForAdapterPosition(0).itemView.getHeight(), 1);
        groups.mDeviceGroupRV.scrollToPosition(group);
        lay(groups.mDeviceGroupRV);
        View openRow = groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.ll_open_group);
        assertTrue(openRow.getHeight() > 0);
        if (!groups.mDeviceGroup.get(groupIndex(groups, name)).isAlreayOpen()) openRow.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View opened = groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView;
        // on the page, the opened row is as high as its devices make it (the list scrolls), not cut at the page's height
        assertTrue(opened.findViewById(R.id.lv_sub_device).getBottom() <= opened.getHeight());
        lay(groups.mDeviceGroupRV);
        ListView devices = groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.lv_sub_device);
        devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        devices.layout(0, 0, 1080, devices.getMeasuredHeight());
        // the edit row under the devices says so
        assertNotNull(findByText(devices.getChildAt(devices.getChildCount() - 1), main.getString(R.string.home_group_edit)));
        devices.getChildAt(devices.getChildCount() - 1).performClick();
        return open(main, EditGroupForListActivity.class);
    }

    @After
    public void stopThePermissionDialogsPolling() {
        dropPermissionManager();
    }

    @Test
    public void makeEditAndDeleteAGroupOfPlugs() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // Two more plugs in the home.
        bindReporting(cloud, "a1WifiPlug", "plug03", "token-3");
        bindReporting(cloud, "a1WifiPlug", "plug04", "token-4");
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);

        // The list's add entry opens the product list.
        GroupProductListAct products = productList(main, groups);
        int plug = productRow(products, "a1WifiPlug");
        // the row's image is the product's
        assertEquals("android.resource://com.prilatia.smart.service.android/drawable/product_wifi_plug",
                products.productAdapter.getData().get(plug).getProductIcon());
        products.productAdapter.getOnItemClickListener().onItemClick(products.productAdapter, null, plug);

        // The create page lists the product's devices; all three go in, and the group is saved.
        GroupCreateActivity create = open(products, GroupCreateActivity.class);
        waitFor(() -> create.deviceAdapter.getData().size() >= 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // on the page, a device's row is as high as its content, not the list's height
        assertTrue(create.recyclerView.findViewHolderForAdapterPosition(1).itemView.getHeight() < create.recyclerView.getHeight());
        // a device's row shows the device only, no empty name field of the page's header
        assertNull(create.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ed_device_group_name));
        // a device's row takes that device in
        create.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_context).performClick();
        waitFor(() -> create.presenter.getAddDeviceCount() == 1);
        assertEquals(1, create.presenter.getAddDeviceCount());
        // the taken device's row shows its drag handle
        boolean handleDrawn = false;
        for (int i = 0; i < create.recyclerView.getChildCount(); i++) {
            ImageView handle = create.recyclerView.getChildAt(i).findViewById(R.id.iv_sort);
            if (handle != null && handle.getVisibility() == View.VISIBLE) handleDrawn = handle.getDrawable() != null;
        }
        assertTrue("a taken device's row shows its drag handle", handleDrawn);
        // OK with one device is refused, and the notice asks for the two a group needs
        create.groupNameTv.setText("Plugs");
        create.findViewById(R.id.iv_ok).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("two"));
        int notAll = shadowOf(create.mCheckImg.getDrawable().getCurrent()).getCreatedFromResId();
        create.mCheckBoxContainer.performClick();
        waitFor(() -> create.presenter.getAddDeviceCount() == 3);
        // the select-all box is drawn otherwise once all are in
        assertNotEquals(notAll, shadowOf(create.mCheckImg.getDrawable().getCurrent()).getCreatedFromResId());
        assertNotNull("OK shows a tick", ((ImageView) create.findViewById(R.id.iv_ok)).getDrawable());
        // Cancel on the leave question closes it and the page stays; a group the cloud cannot make is told, and the page stays
        create.findViewById(R.id.iv_cancle).performClick();
        LinkBottomDialog stay = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(stay.getWindow().getDecorView(), main.getString(R.string.component_cancel)).performClick();
        assertFalse(stay.isShowing());
        Map<String, Object> routes = CloudTestSupport.routes();
        Object make = routes.remove("/living/home/controlgroup/create");
        int told = ShadowToast.shownToastCount();
        create.findViewById(R.id.iv_ok).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > told);
        assertEquals(told + 1, ShadowToast.shownToastCount());
        assertFalse(create.isFinishing());
        routes.put("/living/home/controlgroup/create", make);
        create.findViewById(R.id.iv_ok).performClick();
        waitFor(() -> cloudGroup("Plugs") != null && create.isFinishing());
        assertEquals(3, cloudGroup("Plugs").getIntValue("deviceCnt"));
        assertTrue(create.isFinishing());

        // On the list, the group opens to its devices; the edit row under them opens its edit page, which renames it
        // and takes the last plug out: unchecked, then saved on leaving.
        EditGroupForListActivity edit = editPage(main, groups, "Plugs");
        waitFor(() -> edit.mAllAddDeviceDataList.size() == 3);
        // the group's three plugs, each once: the devices offered besides them are those in no group
        assertEquals(3, edit.mAllAddDeviceDataList.size());
        edit.mEditDeviceGroup.setText("Kettles");
        RecyclerView rows = edit.findViewById(R.id.refresh_layout);
        rows.scrollToPosition(3);
        lay(rows);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNotNull("cancel shows a cross", ((ImageView) edit.findViewById(R.id.iv_cancle)).getDrawable());
        // (Cancel on its leave question closes it; a save the cloud refuses is told, and the page stays)
        edit.findViewById(R.id.iv_cancle).performClick();
        LinkBottomDialog leave = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(leave.getWindow().getDecorView(), main.getString(R.string.component_cancel)).performClick();
        assertFalse(leave.isShowing());
        Object update = routes.remove("/living/home/controlgroup/update");
        int refused = ShadowToast.shownToastCount();
        edit.findViewById(R.id.iv_ok).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > refused);
        assertEquals(refused + 1, ShadowToast.shownToastCount());
        assertFalse(edit.isFinishing());
        routes.put("/living/home/controlgroup/update", update);
        edit.findViewById(R.id.iv_cancle).performClick();
        leave = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(leave.getWindow().getDecorView(), main.getString(R.string.scene_create_scene_back_save_back)).performClick();
        waitFor(() -> cloudGroup("Kettles") != null);
        assertEquals(2, cloudGroup("Kettles").getIntValue("deviceCnt"));
        // opened again, the edit page has the group's two plugs chosen, not the one taken out
        EditGroupForListActivity again = editPage(main, groups, "Kettles");
        waitFor(() -> again.mAllAddDeviceDataList.size() == 3);
        assertEquals("2/3", again.mTvPercent.getText().toString());
        // and its select-all takes the third plug back in
        again.findViewById(R.id.check_box_container).performClick();
        waitFor(() -> "3/3".equals(again.mTvPercent.getText().toString()));
        assertEquals("3/3", again.mTvPercent.getText().toString());
        again.finish();

        // Back on the list, reloaded on the edit page's save, a long press chooses it and the edit bar deletes it.
        waitFor(() -> groupIndex(groups, "Kettles") >= 0);
        int kettles = groupIndex(groups, "Kettles");
        assertTrue(kettles >= 0);
        groups.mDeviceGroupAdapter.getOnItemLongClickListener().onItemLongClick(groups.mDeviceGroupAdapter, null, kettles);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the edit bar shows delete beside rename, with a size to tap
        assertTrue(groups.mEditPopupWindow.btnDelete.getHeight() > 0);
        // (Cancel on the question closes it; a delete the cloud refuses is told, and the group stays)
        groups.mEditPopupWindow.btnDelete.performClick();
        LinkBottomDialog confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), main.getString(R.string.component_cancel)).performClick();
        assertFalse(confirm.isShowing());
        Object delete = routes.remove("/living/home/controlgroup/batch/delete");
        int kept = ShadowToast.shownToastCount();
        groups.mEditPopupWindow.btnDelete.performClick();
        confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), main.getString(R.string.component_ok)).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > kept);
        assertEquals(kept + 1, ShadowToast.shownToastCount());
        assertNotNull(cloudGroup("Kettles"));
        routes.put("/living/home/controlgroup/batch/delete", delete);
        groups.mEditPopupWindow.btnDelete.performClick();
        confirm = (LinkBottomDialog) ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), main.getString(R.string.component_ok)).performClick();
        waitFor(() -> cloudGroup("Kettles") == null);
        assertNull(cloudGroup("Kettles"));
        assertEquals(-1, groupIndex(groups, "Kettles"));
        assertNotNull(cloudGroup("All Lights"));
    }

    @Test
    public void choosingAllOfMorePlugsThanAGroupHoldsTellsTheLimit() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // 202 more plugs in the home: 203 with the seed's.
        for (int i = 0; i < 202; i++) bindReporting(cloud, "a1WifiPlug", "many" + i, "token-many-" + i);
        MainActivity main = signedInMain();
        GroupCreateActivity create = createPage(main, groupTab(main), "a1WifiPlug");
        waitFor(() -> create.deviceAdapter.getData().size() >= 203);
        create.mCheckBoxContainer.performClick();
        waitFor(() -> create.presenter.getAddDeviceCount() == 200);
        // 200 go in; the notice tells the limit (the create page's count left is negative: -3)
        assertEquals(main.getString(R.string.group_add_device_max_toast, 200), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupRenamedOnTheListBeyondTheEditFieldsLengthOpensItsEditPage() throws Exception {
        Cloud.reset();
        DataManager.clear();
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        // the list's rename takes a name of 70 characters; the edit page's field holds 60 of them
        String name = "abcdefghij".repeat(7);
        // back in the list's edit mode ends the edit mode only: the next back tells, and the app stays
        groups.mDeviceGroupAdapter.getOnItemLongClickListener().onItemLongClick(groups.mDeviceGroupAdapter, null, groupIndex(groups, "All Lights"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(groups.isEditor);
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        groups.mDeviceGroupAdapter.getOnItemLongClickListener().onItemLongClick(groups.mDeviceGroupAdapter, null, groupIndex(groups, "All Lights"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancel closes the name dialog; a name the cloud refuses is told
        groups.mEditPopupWindow.btnRemarkName.performClick();
        LinkAlertDialog rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        findByText(rename.getWindow().getDecorView(), main.getString(R.string.component_cancel)).performClick();
        assertFalse(rename.isShowing());
        Map<String, Object> routes = CloudTestSupport.routes();
        Object update = routes.remove("/living/home/controlgroup/update");
        int beforeUpdate = ShadowToast.shownToastCount();
        groups.mEditPopupWindow.btnRemarkName.performClick();
        rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        rename.getInputEt().setText(name);
        findByText(rename.getWindow().getDecorView(), main.getString(R.string.component_save)).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > beforeUpdate);
        assertEquals(beforeUpdate + 1, ShadowToast.shownToastCount());
        routes.put("/living/home/controlgroup/update", update);
        groups.mEditPopupWindow.btnRemarkName.performClick();
        rename = (LinkAlertDialog) ShadowDialog.getLatestDialog();
        rename.getInputEt().setText(name);
        findByText(rename.getWindow().getDecorView(), main.getString(R.string.component_save)).performClick();
        waitFor(() -> cloudGroup(name) != null);
        EditGroupForListActivity edit = editPage(main, groups, name);
        assertEquals(name.substring(0, 60), edit.mEditDeviceGroup.getText().toString());
        // opened again while the cloud cannot list the group's devices, the page says so
        edit.finish();
        Object groupDevices = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/home/controlgroup/device/query");
        org.robolectric.shadows.ShadowToast.reset();
        editPage(main, groups, name);
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("API not found: /living/home/controlgroup/device/query", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/home/controlgroup/device/query", groupDevices);
    }

    @Test
    public void pullingTheHomeTabOnTheGroupPageReloadsItsGroups() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        GroupListFragment groups = groupTab(signedInMain());
        UserHomeFragment home = (UserHomeFragment) groups.getParentFragment();
        assertEquals(200, cloud.handle("/living/home/controlgroup/update", "1.0.0",
                Map.of("controlGroupId", "group-1", "name", "Hall Lights")).getCode());
        home.mRefreshLayout.setRefreshing(true);
        home.onRefresh();
        waitFor(() -> groupIndex(groups, "Hall Lights") >= 0);
        assertTrue(groupIndex(groups, "Hall Lights") >= 0);
        assertFalse(home.mRefreshLayout.isRefreshing());
        // a pull while the cloud cannot list a group's devices says so
        Object groupDevices = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/home/controlgroup/device/query");
        org.robolectric.shadows.ShadowToast.reset();
        home.onRefresh();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.component_network_exception), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/home/controlgroup/device/query", groupDevices);
        // the home's last group is deleted elsewhere: after the pull the list shows none
        assertEquals(200, cloud.handle("/living/home/controlgroup/batch/delete", "1.0.1",
                Map.of("homeId", "home-1", "controlGroupIdList", JSON.parseArray("[\"group-1\"]"))).getCode());
        home.onRefresh();
        waitFor(() -> groupIndex(groups, "Hall Lights") < 0);
        assertEquals(-1, groupIndex(groups, "Hall Lights"));
        // the empty list's row, whose tap adds a group, shows its text
        lay(groups.mDeviceGroupRV);
        assertTrue("the empty row's text has a height", groups.mDeviceGroupRV.getChildAt(0).findViewById(R.id.empty_des_tv).getHeight() > 0);
        // and its tap opens the product list a first group starts from
        groups.mDeviceGroupRV.getChildAt(0).performClick();
        open(groups.requireActivity(), GroupProductListAct.class);
    }

    @Test
    public void aGroupDeletedElsewhereWhileItsPanelIsOpenIsGoneOnReturn() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.gotoLogin();
        waitFor(() -> ModuleManager.getInstance().getModule(IRoomModule.class) != null);
        GroupListFragment groups = groupTab(main);
        // with no network the row's tap says so and opens no panel
        network(android.net.NetworkInfo.State.DISCONNECTED);
        lay(groups.mDeviceGroupRV);
        int all = groupIndex(groups, "All Lights");
        groups.mDeviceGroupAdapter.getOnItemClickListener().onItemClick(groups.mDeviceGroupAdapter,
                groups.mDeviceGroupRV.findViewHolderForAdapterPosition(all + groups.mDeviceGroupAdapter.getHeaderLayoutCount()).itemView, all);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.component_network_exception), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(groups.mOpenPlane);
        network(android.net.NetworkInfo.State.CONNECTED);
        // renamed elsewhere while its panel is open: back from the panel, the list asks for the group and shows the new name
        openPanel(groups, "All Lights");
        assertEquals(com.aliyun.sdk.lighter.runtime.activity.BHARootActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(200, cloud.handle("/living/home/controlgroup/update", "1.0.0",
                Map.of("homeId", "home-1", "controlGroupId", "group-1", "name", "Hall Lights")).getCode());
        screen.pause().resume();
        waitFor(() -> groupIndex(groups, "Hall Lights") >= 0);
        openPanel(groups, "Hall Lights");
        assertEquals(200, cloud.handle("/living/home/controlgroup/batch/delete", "1.0.1",
                Map.of("homeId", "home-1", "controlGroupIdList", JSON.parseArray("[\"group-1\"]"))).getCode());
        // deleted elsewhere: back from the panel, the list takes it off
        screen.pause().resume();
        waitFor(() -> groupIndex(groups, "Hall Lights") < 0);
        assertEquals(-1, groupIndex(groups, "Hall Lights"));
    }

    /** The group's row opens its panel. */
    private static void openPanel(GroupListFragment groups, String name) throws Exception {
        int group = groupIndex(groups, name);
        lay(groups.mDeviceGroupRV);
        groups.mDeviceGroupAdapter.getOnItemClickListener().onItemClick(groups.mDeviceGroupAdapter,
                groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group + groups.mDeviceGroupAdapter.getHeaderLayoutCount()).itemView, group);
        waitFor(() -> groups.mOpenPlane);
        assertTrue(groups.mOpenPlane);
    }

    @Test
    public void aGroupWhosePlugsAreAllOfflineIsShownInvalidUntilOneComesBack() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // a fresh device cache, whose devices hear this cloud's status pushes
        DeviceDataCenter.deviceDataCenter = null;
        String plug = bindReporting(cloud, "a1WifiPlug", "plug03", "token-3");
        assertEquals(200, cloud.handle("/living/home/controlgroup/create", "1.0.0", Map.of("homeId", "home-1", "name", "Plugs",
                "productKey", "a1WifiPlug", "iotIdList", JSON.parseArray("[\"iot-plug-1\",\"" + plug + "\"]"))).getCode());
        // both plugs dropped off before the start
        for (Object o : ReflectionHelpers.<com.alibaba.fastjson.JSONArray>getField(cloud, "devices")) {
            if (Arrays.asList("iot-plug-1", plug).contains(((JSONObject) o).getString("iotId"))) ((JSONObject) o).put("status", 3);
        }
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        waitFor(() -> groupIndex(groups, "Plugs") >= 0);
        int group = groupIndex(groups, "Plugs") + groups.mDeviceGroupAdapter.getHeaderLayoutCount();
        groups.mDeviceGroupRV.scrollToPosition(group);
        lay(groups.mDeviceGroupRV);
        // greyed, its switch disabled, and its tap says the group is not valid rather than opening its panel
        View card = groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView;
        assertEquals(0.4f, card.findViewById(R.id.iv_device_group_img).getAlpha(), 0.01f);
        assertFalse(card.findViewById(R.id.ll_device_group_switch).isEnabled());
        groups.mDeviceGroupAdapter.getOnItemClickListener().onItemClick(groups.mDeviceGroupAdapter, card, groupIndex(groups, "Plugs"));
        waitFor(() -> main.getString(R.string.invalid_failure, "Plugs").equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.invalid_failure, "Plugs"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(groups.mOpenPlane);
        // the first plug comes back: its status push makes the card valid and its switch usable
        for (Object o : ReflectionHelpers.<com.alibaba.fastjson.JSONArray>getField(cloud, "devices")) {
            if ("iot-plug-1".equals(((JSONObject) o).getString("iotId"))) ((JSONObject) o).put("status", 1);
        }
        cloud.deliver(Cloud.TOPIC_STATUS, "{\"iotId\":\"iot-plug-1\",\"status\":{\"value\":1,\"time\":1},\"version\":\"1.0\"}");
        waitFor(() -> "NORMAL".equals(groups.mDeviceGroup.get(groupIndex(groups, "Plugs")).getGroupItemData().getControlGroupStatus()));
        lay(groups.mDeviceGroupRV);
        assertTrue(groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.ll_device_group_switch).isEnabled());
        // its on switch reaches the plug back online, not the one still offline, and tells of no failure
        groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.iv_device_group_switch_on).performClick();
        waitFor(() -> cloudValue("iot-plug-1", "powerstate") == 1);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, cloudValue("iot-plug-1", "powerstate"));
        assertEquals(0, cloudValue(plug, "powerstate"));
        assertNotEquals(main.getString(com.aliyun.iot.ilop.component.R.string.ims_ble_device_control_failed_title),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLocationDeniedFromTheGroupSwitchsPermissionDialogIsExplained() throws Exception {
        Cloud.reset();
        DataManager.clear();
        // the mesh framework's table without the group's master light that an earlier test class's device list
        // registered as online (an online master takes the switch's command with no dialog)
        MeshManager.getInstance().removeDevice("iot-light-1");
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        // Bluetooth is off: the switch of the mesh light group opens the permission dialog; the user denies the
        // location that its location row asks for.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        int group = groupIndex(groups, "All Lights") + groups.mDeviceGroupAdapter.getHeaderLayoutCount();
        lay(groups.mDeviceGroupRV);
        // the card's switch row holds its switch, so it has a height
        assertTrue(groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.ll_device_group_switch).getHeight() > 0);
        groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.iv_device_group_switch_off).performClick();
        // its location and notification rows ask for what the app declares (the system refuses the rest unasked)
        for (int row : new int[]{R.id.ll_location, R.id.ll_notify_view}) {
            ShadowDialog.getLatestDialog().findViewById(row).performClick();
            assertTrue(Arrays.asList(main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions).containsAll(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)));
        }
        main.onRequestPermissionsResult(JurisdicteManager.REQUEST_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.component_unopened_location_service)));
        // the permission dialog's close
        assertNotNull("close shows a cross", JurisdicteManager.getIntance().mExitImg.getDrawable());
    }

    @Test
    public void theProductListOfAHomeWithNoDevicesSaysNoDeviceCanBeGrouped() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        // the home's devices have all gone to another home by the time the add entry is tapped
        for (Object o : ReflectionHelpers.<com.alibaba.fastjson.JSONArray>getField(cloud, "devices")) {
            ((JSONObject) o).put("homeId", "home-elsewhere");
        }
        // (opened while the cloud cannot list the products, the page shows its error view; its retry, the empty one)
        Map<String, Object> routes = CloudTestSupport.routes();
        Object query = routes.remove("/living/home/controlgroup/product/query");
        int addEntry = groups.mDeviceGroup.size() - 1;
        groups.mDeviceGroupRV.scrollToPosition(addEntry + groups.mDeviceGroupAdapter.getHeaderLayoutCount());
        lay(groups.mDeviceGroupRV);
        groups.mDeviceGroupRV.findViewHolderForAdapterPosition(addEntry + groups.mDeviceGroupAdapter.getHeaderLayoutCount())
                .itemView.findViewById(R.id.tv_add).performClick();
        GroupProductListAct products = open(main, GroupProductListAct.class);
        String retry = main.getString(R.string.component_retry);
        waitFor(() -> findByText(products.refreshView, retry) != null && findByText(products.refreshView, retry).isShown());
        assertTrue(findByText(products.refreshView, retry).isShown());
        routes.put("/living/home/controlgroup/product/query", query);
        findByText(products.refreshView, retry).performClick();
        waitFor(() -> findByText(products.refreshView, main.getString(R.string.device_nogroup)) != null);
        View empty = findByText(products.refreshView, main.getString(R.string.device_nogroup));
        assertTrue(empty.isShown());
        // the page lists the products to make a group of: its empty text speaks of devices to group, not of groups
        String said = ((TextView) empty).getText().toString();
        assertTrue(said, said.contains("devices"));
    }

    @Test
    public void aComboDeviceStillJoiningWiFiIsNotTakenInAndTheNoticeSaysWhy() throws Exception {
        Cloud.reset();
        DataManager.clear();
        // a fresh app has no device-found window (an earlier class may have left its popup registered)
        com.aliyun.iot.deviceadd.manager.DeviceAddManager.getInstance().close();
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        // first, while the cloud cannot list the home's devices, the create page says so
        Object deviceList = com.aliyun.iot.modules.CloudTestSupport.routes().remove("/living/home/device/query");
        org.robolectric.shadows.ShadowToast.reset();
        GroupCreateActivity refused = createPage(main, groups, "a1ClimateSensor");
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("API not found: /living/home/device/query", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        refused.finish();
        com.aliyun.iot.modules.CloudTestSupport.routes().put("/living/home/device/query", deviceList);
        org.robolectric.shadows.ShadowToast.reset();
        GroupCreateActivity create = createPage(main, groups, "a1ClimateSensor");
        waitFor(() -> create.deviceAdapter.getData().size() >= 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the sensor (Wi-Fi and Bluetooth), its shadow loaded (a shadow loaded later takes the cloud's Wi-Fi status),
        // is joining its Wi-Fi right now
        com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr.getInstance().refreshDeviceShadow("iot-sensor-1", null, null);
        com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr.getInstance().setWifiStatus("iot-sensor-1",
                com.aliyun.alink.linksdk.tmp.utils.TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting);
        create.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_context).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, create.presenter.getAddDeviceCount());
        // the notice tells it is for now, while the device joins its Wi-Fi, not that it can never be grouped
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Wi-Fi"));
        // its Wi-Fi not set, the tap asks to set it up; Settings opens the device-found popup's Wi-Fi window
        com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr.getInstance().setWifiStatus("iot-sensor-1",
                com.aliyun.alink.linksdk.tmp.utils.TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
        create.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_context).performClick();
        String setUp = main.getString(R.string.component_set_up);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setUp) != null);
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setUp).performClick();
        com.aliyun.iot.deviceadd.TransparentDeviceAddActivity wifi = open(create, com.aliyun.iot.deviceadd.TransparentDeviceAddActivity.class);
        assertTrue(String.valueOf(wifi.mFragment), wifi.mFragment instanceof com.aliyun.iot.deviceadd.fragment.DeviceAddConnectWIFIFragment);
        assertTrue(wifi.findViewById(R.id.edit_wifi_password).isShown());
        assertEquals(0, create.presenter.getAddDeviceCount());
        // closed, so that the add manager does not show a later test's window in this one
        wifi.finish();
        // choosing all, which asks about the first device listed (the sensor), asks the same
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        create.mCheckBoxContainer.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        assertTrue(ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setUp).performClick();
        open(create, com.aliyun.iot.deviceadd.TransparentDeviceAddActivity.class).finish();
        assertEquals(0, create.presenter.getAddDeviceCount());
        // the shadow (kept by the process) dropped, so that later tests find the sensor as the seed has it
        com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr.getInstance().deleteDeviceShadow("iot-sensor-1", null);
    }

    @Test
    public void choosingAllOnTheEditPageOfASensorGroupWhoseWiFiIsNotSetSetsItUpInTheWiFiWindow() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // a fresh app has no device-found window (an earlier class may have left its popup registered)
        com.aliyun.iot.deviceadd.manager.DeviceAddManager.getInstance().close();
        // a second sensor, in range, bound over Bluetooth (the cloud knows its MAC)
        cloud.deviceLogsIn("a1ClimateSensor", "sensor05", "C8:D9:E0:00:00:05");
        String second = ((JSONObject) cloud.handle("/awss/time/window/user/bind", "1.0.8", Map.of("productKey", "a1ClimateSensor",
                "deviceName", "sensor05", "homeId", "home-1")).getData()).getString("iotId");
        cloud.handle("/living/home/controlgroup/create", "1.0.0", Map.of("homeId", "home-1", "name", "Sensors",
                "productKey", "a1ClimateSensor", "iotIdList", Arrays.asList(second, "iot-sensor-1")));
        MainActivity main = signedInMain();
        EditGroupForListActivity edit = editPage(main, groupTab(main), "Sensors");
        waitFor(() -> edit.mAllAddDeviceDataList.size() == 2);
        // the first sensor listed (Wi-Fi and Bluetooth: the one in range), its shadow loaded, has no Wi-Fi set
        String first = edit.mAllAddDeviceDataList.get(0).getIotId();
        com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr.getInstance().refreshDeviceShadow(first, null, null);
        com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr.getInstance().setWifiStatus(first,
                com.aliyun.alink.linksdk.tmp.utils.TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
        // the header's choose-all asks to set the Wi-Fi up; Settings opens the device-found popup's Wi-Fi window
        RecyclerView rows = edit.findViewById(R.id.refresh_layout);
        lay(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box_container).performClick();
        String setUp = main.getString(R.string.component_set_up);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setUp) != null);
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setUp).performClick();
        com.aliyun.iot.deviceadd.TransparentDeviceAddActivity wifi = open(edit, com.aliyun.iot.deviceadd.TransparentDeviceAddActivity.class);
        assertTrue(String.valueOf(wifi.mFragment), wifi.mFragment instanceof com.aliyun.iot.deviceadd.fragment.DeviceAddConnectWIFIFragment);
        // the network typed there reaches the sensor at the MAC the cloud gives
        ((TextView) wifi.findViewById(R.id.ed_wifi)).setText("home-ap");
        ((TextView) wifi.findViewById(R.id.edit_wifi_password)).setText("secret-1");
        wifi.findViewById(R.id.tv_device_connect).performClick();
        waitFor(() -> "home-ap".equals(com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr.getInstance().find("a1ClimateSensor", "sensor05", null).getString("ssid")));
        assertEquals("home-ap", com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr.getInstance().find("a1ClimateSensor", "sensor05", null).getString("ssid"));
        wifi.finish();
        // the shadow (kept by the process) dropped: a later test's device may get the same iotId
        com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr.getInstance().deleteDeviceShadow(first, null);
    }

    @Test
    public void theSwitchsPermissionDialogOpenedAgainAfterBackShowsAGrantedLocation() throws Exception {
        Cloud.reset();
        DataManager.clear();
        // the mesh framework's table without the group's master light that an earlier test class's device list
        // registered as online (an online master takes the switch's command with no dialog)
        MeshManager.getInstance().removeDevice("iot-light-1");
        // the app's one manager, without a dialog an earlier test's page left open
        dropPermissionManager();
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        int group = groupIndex(groups, "All Lights") + groups.mDeviceGroupAdapter.getHeaderLayoutCount();
        lay(groups.mDeviceGroupRV);
        View switchOff = groups.mDeviceGroupRV.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.iv_device_group_switch_off);
        switchOff.performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        switchOff.performClick();
        main.onRequestPermissionsResult(JurisdicteManager.REQUEST_PERMISSION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_location_open).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the location row has a height", ShadowDialog.getLatestDialog().findViewById(R.id.ll_location).getHeight() > 0);
        // closed with its cross, so its status polling stops before the next test class starts
        android.app.Dialog permission = ShadowDialog.getLatestDialog();
        permission.findViewById(R.id.iv_exit).performClick();
        assertFalse(permission.isShowing());
    }

    @Test
    public void theLightsPutInAMeshLightGroupSubscribeToItsAddress() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // Two more mesh lights, in no group yet, join the home and the mesh; Bluetooth is on.
        MeshNetwork.Node[] nodes = new MeshNetwork.Node[2];
        for (int i = 0; i < 2; i++) {
            nodes[i] = MeshNodes.node(bindReporting(cloud, "a1MeshLight", "light0" + (i + 3), "token-" + i), 0x0003 + i);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        GroupCreateActivity create = createPage(main, groups, "a1MeshLight");
        waitFor(() -> create.deviceAdapter.getData().size() >= 2);
        create.mCheckBoxContainer.performClick();
        waitFor(() -> create.presenter.getAddDeviceCount() == 2);
        create.groupNameTv.setText("Lamps");
        create.findViewById(R.id.iv_ok).performClick();
        waitFor(() -> create.isFinishing());
        assertEquals(2, cloudGroup("Lamps").getIntValue("deviceCnt"));
        int address = cloudGroup("Lamps").getIntValue("groupAddress");
        assertTrue(address != 0 && address != 49153);
        assertTrue(nodes[0].subscriptions.contains(address));
        assertTrue(nodes[1].subscriptions.contains(address));

        // A third light joins; the group's edit page (from its list row) takes it in once checked, and it subscribes too.
        MeshNetwork.Node thirdNode = MeshNodes.node(bindReporting(cloud, "a1MeshLight", "light05", "token-5"), 0x0005);
        EditGroupForListActivity edit = editPage(main, groups, "Lamps");
        waitFor(() -> edit.mAllAddDeviceDataList.size() == 3);
        // its row (under the group's two) checked
        RecyclerView rows = edit.findViewById(R.id.refresh_layout);
        rows.scrollToPosition(3);
        lay(rows);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        edit.findViewById(R.id.iv_ok).performClick();
        waitFor(() -> cloudGroup("Lamps").getIntValue("deviceCnt") == 3);
        assertEquals(3, cloudGroup("Lamps").getIntValue("deviceCnt"));
        assertTrue(thirdNode.subscriptions.contains(address));
    }

    /**
     * Takes a bound light out of reach: earlier classes' lights bound under the same new iotId leave
     * the mesh, and the app forgets their address.
     */
    private static void outOfReach(String iotId) {
        for (MeshNetwork.Node node : MeshNetwork.getInstance().getNodes()) {
            if (iotId.equals(node.iotId)) {
                MeshNetwork.getInstance().removeNode(node.address);
            }
        }
        for (Integer left; (left = MeshDeviceInfoManager.getInstance().getUnicastAddress(iotId)) != null; ) {
            MeshDeviceInfoManager.getInstance().removeUnicastAddress(left);
        }
    }

    @Test
    public void aMeshLightGroupOfWhichOnlyOneLightCanJoinIsNotKept() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // two mesh lights in no group: one in the mesh, one bound but out of reach (no node)
        MeshNodes.node(bindReporting(cloud, "a1MeshLight", "light03", "token-3"), 0x0003);
        outOfReach(bindReporting(cloud, "a1MeshLight", "light08", "token-8"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        GroupCreateActivity create = createPage(main, groups, "a1MeshLight");
        waitFor(() -> create.deviceAdapter.getData().size() >= 2);
        create.mCheckBoxContainer.performClick();
        waitFor(() -> create.presenter.getAddDeviceCount() == 2);
        create.groupNameTv.setText("Lamps");
        create.findViewById(R.id.iv_ok).performClick();
        waitFor(() -> create.isFinishing());
        // the group the save made holds one light, which is no group: the cloud has it deleted
        assertNull(cloudGroup("Lamps"));
        // and the group tab shows the light that could not join
        waitFor(() -> groups.dialog != null && groups.dialog.mAlertDialog.isShowing());
        assertTrue(groups.dialog != null && groups.dialog.mAlertDialog.isShowing());
    }

    @Test
    public void aGroupDraggedToTheTopOfTheGroupPageMovesThereInTheCloud() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // a second group after the seed's All Lights
        assertEquals(200, cloud.handle("/living/home/controlgroup/create", "1.0.0", Map.of("homeId", "home-1", "name", "Plugs",
                "productKey", "a1WifiPlug", "iotIdList", JSON.parseArray("[\"iot-plug-1\"]"))).getCode());
        GroupListFragment groups = groupTab(signedInMain());
        waitFor(() -> groupIndex(groups, "Plugs") == 1);
        lay(groups.mDeviceGroupRV);
        int header = groups.mDeviceGroupAdapter.getHeaderLayoutCount();
        com.chad.library.adapter.base.DraggableController drag = groups.mDeviceGroupAdapter.getDraggableController();
        drag.onItemDragStart(groups.mDeviceGroupRV.findViewHolderForAdapterPosition(header + 1));
        drag.onItemDragMoving(groups.mDeviceGroupRV.findViewHolderForAdapterPosition(header + 1),
                groups.mDeviceGroupRV.findViewHolderForAdapterPosition(header));
        drag.onItemDragEnd(groups.mDeviceGroupRV.findViewHolderForAdapterPosition(header));
        java.util.function.Supplier<String> first = () -> ((JSONObject) JSON.toJSON(cloud.handle("/living/home/element/query", "1.0.0",
                Map.of("homeId", "home-1", "elementType", "CONTROL_GROUP", "pageNo", 1, "pageSize", 50)).getData()))
                .getJSONArray("data").getJSONObject(0).getString("name");
        waitFor(() -> "Plugs".equals(first.get()));
        assertEquals("Plugs", first.get());
    }

    @Test
    public void aLightsErrorClosedWithBackLetsTheNextEditShowItsOwn() throws Exception {
        Cloud cloud = Cloud.reset();
        DataManager.clear();
        // All Lights' two lights are in the mesh; a third light is bound but out of reach (no node).
        MeshNodes.node("iot-light-1", 0x0001);
        MeshNodes.node("iot-light-2", 0x0002);
        MeshNetwork.getInstance().removeNode(0x0007);
        outOfReach(bindReporting(cloud, "a1MeshLight", "light07", "token-7"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        MainActivity main = signedInMain();
        GroupListFragment groups = groupTab(main);
        for (int tries = 0; tries < 2; tries++) {
            // the edit page takes the third light in; it cannot join, and the group tab tells so
            EditGroupForListActivity edit = editPage(main, groups, "All Lights");
            waitFor(() -> edit.mAllAddDeviceDataList.size() == 3);
            RecyclerView rows = edit.findViewById(R.id.refresh_layout);
            rows.scrollToPosition(3);
            lay(rows);
            rows.findViewHolderForAdapterPosition(3).itemView.performClick();
            edit.findViewById(R.id.iv_ok).performClick();
            waitFor(() -> edit.isFinishing() && groups.dialog != null && groups.dialog.mAlertDialog.isShowing());
            assertTrue("edit " + (tries + 1) + " shows the light that could not join",
                    groups.dialog != null && groups.dialog.mAlertDialog.isShowing());
            // its title and close show under the dimmed backdrop
            assertTrue("the title has a height", groups.dialog.subTitle.getHeight() > 0);
            assertNotNull("close shows a cross", groups.dialog.mExit.getDrawable());
            assertEquals("each failed light's row is 24 dp high", GroupAddErrorDialog.dip2px(24f), groups.dialog.mRecyclerView.getChildAt(0).getHeight());
            // back closes it; shown again, it opens again
            groups.dialog.mAlertDialog.onBackPressed();
            groups.dialog.show();
            assertTrue(groups.dialog.mAlertDialog.isShowing());
            groups.dialog.mAlertDialog.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
