/*
 * Adds a Wi-Fi device end to end against the cloud stub. openProvisionPage signs in on the Home
 * tab, opens the find page from the add button, taps the found plug and builds the provisioning
 * page from the intent the tap started. The test then enters the network, confirms and checks four
 * results: the page finishing, the DistributeManager selection cleared, the cloud's device list,
 * and the Home grid. The home fragment is kept in a field so the test can read the grid the add
 * updates.
 */
package com.prilatia.smart.service.android.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.ui.main.HomeTab;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A Wi-Fi device found nearby is added through the provisioning page: the user gives the Wi-Fi, the device joins it and the cloud binds it to the home with the device's token. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddProvisionActivityTest {
    /**
     * Set by openProvisionPage and read by the test afterwards; null until then.
     */
    private UserHomeFragment home;

    @Test
    public void foundWifiDeviceJoinsTheWifiAndIsBoundToTheHome() {
        DeviceAddProvisionActivity page = openProvisionPage();
        assertTrue("the bar names the page", DevicePages.findByText(page.findViewById(R.id.device_add_provision_toolbar), page.getString(R.string.home_add_device)).isShown());
        // Counted before confirming, so the add can be checked as exactly one more card.
        int before = home.mHomePagerAdapter.getHomeElementFragment().elementAdapter.getItemCount();
        page.mEtWifiSsid.setText("home-ap");
        page.mEtWifiPassword.setText("secret123");
        page.mConfirmBtn.performClick();
        // Three seconds of looper time cover provisioning and the bind the page runs after
        // confirm.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The status text is the message, so a page that did not finish shows the last step it
        // reached.
        assertTrue(page.mTvProvisionStatus.getText().toString(), page.isFinishing());
        // The device kept for the add flow is cleared once the flow ends.
        assertNull(DistributeManager.INSTANCE.getDeviceInfo());
        assertNotNull(homeDevice("plug03"));
        assertEquals(before + 1, home.mHomePagerAdapter.getHomeElementFragment().elementAdapter.getItemCount());
        // once bound the plug is online and reports its power state: its card on the Home tab has the switch
        RecyclerView grid = home.mHomePagerAdapter.getHomeElementFragment().elementRecyclerView;
        // Measuring and laying the grid out at 1080 x 4000 makes view holders exist for the cards,
        // so findViewHolderForAdapterPosition can return the new one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // The new card is expected at the old count: with 4 cards before, it sits at position 4,
        // and its element id is the iotId the cloud gave the plug.
        assertEquals(homeDevice("plug03").getString("iotId"), home.mHomePagerAdapter.getHomeElementFragment().elementAdapter.mElements.get(before).getElementId());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.ivProperty).getVisibility());
    }

    /** From the Home tab's add button: the find page's Wi-Fi device, tapped, opens the provisioning page. */
    private DeviceAddProvisionActivity openProvisionPage() {
        // Resets the stub so devices added by other tests are neither in the home nor counted in
        // the grid.
        Cloud.reset();
        home = HomeTab.signedIn();
        home.getView().findViewById(R.id.barItemAdd).performClick();
        // The add button starts the find page from the main activity, and that intent is used to
        // build the find page so its extras arrive.
        Intent opened = shadowOf(home.requireActivity()).getNextStartedActivity();
        FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        // Keeps the index of the last device whose link type matches; the name check below
        // confirms the chosen device is the plug.
        int wifi = -1;
        for (int i = 0; i < find.mFoundAdapter.mDevices.size(); i++) {
            if (LinkType.ALI_BLE.getName().equals(find.mFoundAdapter.mDevices.get(i).linkType)) {
                wifi = i;
            }
        }
        assertEquals("plug03", find.mFoundAdapter.mDevices.get(wifi).deviceName);
        RecyclerView list = find.findViewById(R.id.findDeviceRecyclerView);
        // A laid-out list is needed for the row's view holder to exist before it can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(wifi).itemView.performClick();
        // The tap stores the same DeviceInfo instance the find adapter holds, not a copy with
        // equal fields.
        assertSame(find.mFoundAdapter.mDevices.get(wifi), DistributeManager.INSTANCE.getDeviceInfo());
        Intent provision = shadowOf(find).getNextStartedActivity();
        assertEquals(DeviceAddProvisionActivity.class.getName(), provision.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceAddProvisionActivity.class, provision).setup().get();
    }

    /** The home's device of this name as the cloud lists it, or null. */
    private static JSONObject homeDevice(String deviceName) {
        // Queries the stub directly with a page size of 100 so one page holds all of the home's
        // devices; only that first page is searched.
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("pageSize", 100);
        // fastjson's toJSON turns the handler's data into a JSONObject whose "data" array lists
        // the devices.
        JSONObject page = (JSONObject) JSON.toJSON(Cloud.get().handle("/living/home/device/query", "1.0.0", p).getData());
        for (Object d : page.getJSONArray("data")) {
            if (deviceName.equals(((JSONObject) d).getString("deviceName"))) {
                return (JSONObject) d;
            }
        }
        return null;
    }
}
