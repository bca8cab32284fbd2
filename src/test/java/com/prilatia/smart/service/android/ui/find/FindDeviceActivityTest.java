/*
 * Runs two find-page flows on a signed-in Home tab against the cloud stub and the BLE stubs. The
 * first reads the found-count text, adds the mesh light through DeviceAddingActivity and rereads
 * the count after a pause and resume. It then deletes the light through HomeDeletePresenter and
 * sees it counted again. The second adds the BLE-only lamp and drives its card's power toggle,
 * checking the bytes the lamp last received and the card's spinner and icon after each answer.
 * Started intents are read from activity shadows, so each click is followed by the read of the
 * intent it started.
 */
package com.prilatia.smart.service.android.ui.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.delete.presenter.HomeDeletePresenter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.ui.main.ElementFragment;
import com.prilatia.smart.service.android.ui.main.HomeTab;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;
import com.prilatia.smart.service.android.ui.manual.DeviceManualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import aisble.AisPeripheral;
import aisble.BleManager;

/** The Home tab's add button opens the find page: it lists the nearby devices the app can add, the manual entry opens the categories, and a tapped mesh device is added to the home and then no longer listed, until it is deleted and reset; a tapped BLE-only device is added too, and its card's toggle switches it on and off again over BLE, the card following the state the lamp answers. */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceActivityTest {

    @Test
    public void findPageListsAddableNearbyDevices() {
        // Resets the stub so devices added by the other test are neither listed in the home nor
        // counted in the grid.
        Cloud.reset();
        UserHomeFragment home = HomeTab.signedIn();
        MainActivity main = (MainActivity) home.requireActivity();
        home.getView().findViewById(R.id.barItemAdd).performClick();
        // Consumes the intent the add button started; it is then used to build the find page so
        // its extras arrive.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FindDeviceActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<FindDeviceActivity> findPage = Robolectric.buildActivity(FindDeviceActivity.class, opened).setup();
        FindDeviceActivity activity = findPage.get();
        ShadowLooper.idleMainLooper();
        assertTrue("the bar names the page", DevicePages.findByText(activity.findViewById(R.id.find_device_toolbar), activity.getString(R.string.home_add_device)).isShown());
        // Of the five devices in range the mesh light, the Wi-Fi plug and the BLE lamp are found by link types the app adds.
        assertEquals("发现3个设备", ((TextView) activity.findViewById(R.id.tvFindDesc)).getText().toString());
        // The mesh light is expected first in the found list; its row at position 0 is tapped
        // below.
        DeviceInfo found = activity.mFoundAdapter.mDevices.get(0);
        assertEquals("a0:b1:c2:00:00:03", found.mac);
        assertEquals(LinkType.ALI_APP_MESH.getName(), found.linkType);

        RecyclerView list = activity.findViewById(R.id.findDeviceRecyclerView);
        // Checked before the forced layout below: as setup laid the list out, its first row
        // already fits within the list's height.
        assertTrue("a found device shows on the page", list.getChildCount() > 0 && list.getChildAt(0).getBottom() <= list.getHeight());
        // Forcing a layout at a fixed size makes view holders exist for the rows clicked below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The manual entry's intent is consumed here, so the read after the row tap gets the
        // adding page rather than the categories.
        activity.findViewById(R.id.manualAddBtn).performClick();
        Intent manual = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceManualActivity.class.getName(), manual.getComponent().getClassName());

        // A mesh device goes to the adding page, which provisions it, binds it to the home and refreshes the grid.
        int before = home.mHomePagerAdapter.getHomeElementFragment().elementAdapter.getItemCount();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertSame(found, DistributeManager.INSTANCE.getDeviceInfo());
        Intent adding = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceAddingActivity.class.getName(), adding.getComponent().getClassName());
        DeviceAddingActivity addingPage = Robolectric.buildActivity(DeviceAddingActivity.class, adding).setup().get();
        assertTrue("the bar names the page", DevicePages.findByText(addingPage.findViewById(R.id.device_adding_toolbar), addingPage.getString(R.string.home_add_device)).isShown());
        // Three seconds of looper time let the adding page provision the light, bind it and
        // refresh the grid before its finish is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(addingPage.mTvAddingStatus.getText().toString(), addingPage.isFinishing());
        assertNull(DistributeManager.INSTANCE.getDeviceInfo());
        assertEquals(before + 1, home.mHomePagerAdapter.getHomeElementFragment().elementAdapter.getItemCount());

        // Back on the find page, the added light is no longer listed.
        findPage.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("发现2个设备", ((TextView) activity.findViewById(R.id.tvFindDesc)).getText().toString());

        // Deleted by the home delete page's presenter, the light's node is reset: it advertises again and is listed again.
        DeviceData light = new DeviceData();
        for (Object o : ((JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/device/query", "1.0.0",
                Map.of("homeId", "home-1", "pageNo", 1, "pageSize", 50)).getData())).getJSONArray("data")) {
            if ("a0b1c2000003".equals(((JSONObject) o).getString("deviceName"))) {
                light.setIotId(((JSONObject) o).getString("iotId"));
            }
        }
        light.netType = "NET_BT";
        light.protocol = "ble-mesh";
        HomeDeletePresenter delete = new HomeDeletePresenter();
        delete.homeID = "home-1";
        delete.deleteDeviceList(List.of(light));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // One success entry means the delete went through for the only device given.
        assertEquals(1, delete.deleteDeviceSuccessList.size());
        findPage.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("发现3个设备", ((TextView) activity.findViewById(R.id.tvFindDesc)).getText().toString());
    }

    @Test
    public void aBleOnlyDeviceFoundIsAddedAndItsCardSwitchesItOverBle() throws Exception {
        Cloud.reset();
        UserHomeFragment home = HomeTab.signedIn();
        MainActivity main = (MainActivity) home.requireActivity();
        home.getView().findViewById(R.id.barItemAdd).performClick();
        FindDeviceActivity findPage = DevicePages.open(main, FindDeviceActivity.class);
        RecyclerView list = findPage.findViewById(R.id.findDeviceRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The lamp's row is found by its device name, its MAC without colons.
        row(list, "d4e5f6000006").performClick();
        assertEquals(LinkType.ALI_BLE_ONLY.getName(), DistributeManager.INSTANCE.getDeviceInfo().linkType);

        // provisioned by the device center, bound as a BLE device, the Home tab told
        DeviceAddingActivity addingPage = DevicePages.open(findPage, DeviceAddingActivity.class);
        ElementFragment devices = home.mHomePagerAdapter.getHomeElementFragment();
        // The add counts as done once the page has finished and the grid holds five cards, one
        // more than before the lamp.
        DevicePages.waitFor(() -> addingPage.isFinishing() && devices.elementAdapter.getItemCount() == 5);
        assertTrue(addingPage.mTvAddingStatus.getText().toString(), addingPage.isFinishing());
        assertEquals(5, devices.elementAdapter.getItemCount());

        // the new card's power toggle reaches the lamp over BLE: power (property 0) on
        AisPeripheral lamp = (AisPeripheral) BleManager.findPeripheral("d4:e5:f6:00:00:06");
        View toggle = lampCard(devices).findViewById(R.id.ivProperty);
        assertTrue(toggle.isShown());
        // Null before the tap shows that nothing was sent to the lamp while it was being added.
        assertNull(lamp.lastControl);
        toggle.performClick();
        DevicePages.waitFor(() -> lamp.lastControl != null);
        // The last byte is the one that differs between the two commands: 1 after this tap, 0
        // after the second.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1}, lamp.lastControl);

        // the lamp answers with its new state, which reaches the card: no spinner, the icon on; a second tap turns it off
        View spinner = lampCard(devices).findViewById(R.id.elementLoading);
        DevicePages.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        // Icons are compared by the resource id each drawable was created from.
        assertEquals(R.drawable.device_property_power_on, icon(lampCard(devices)));
        lampCard(devices).findViewById(R.id.ivProperty).performClick();
        // Waits on both the last byte and the spinner, so the off icon is checked only after the
        // lamp's answer has reached the card.
        DevicePages.waitFor(() -> lamp.lastControl[4] == 0 && spinner.getVisibility() == View.GONE);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0}, lamp.lastControl);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(R.drawable.device_property_power_off, icon(lampCard(devices)));
    }

    /** The lamp's card, the grid scrolled to it as a user does. */
    private static View lampCard(ElementFragment devices) {
        // Searches the adapter's elements by display name from position 0; if no element is named
        // so, get ends in an IndexOutOfBoundsException.
        int at = 0;
        while (!"BLE Lamp".equals(devices.elementAdapter.mElements.get(at).getDisplayName())) at++;
        // Scrolling and then idling 100 ms lets the grid lay out the lamp's row, so row() can find
        // it among the attached children.
        devices.elementRecyclerView.scrollToPosition(at);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return row(devices.elementRecyclerView, "BLE Lamp");
    }

    private static int icon(View card) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from,
        // which is compared against R.drawable ids.
        return shadowOf(((ImageView) card.findViewById(R.id.ivProperty)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Searches only the children attached to the list, not the adapter, so the row must already be
     * laid out; the first child that contains the text is returned.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (DevicePages.findByText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}
