package com.aliyun.iot.ilop.page.device.home.alltab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.base.ModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * All-devices tab: lists the home's devices from the cloud stand-in, switches one through the
 * row's button (the property reaches the cloud) and renames one.
 */
@RunWith(RobolectricTestRunner.class)
public class AllDeviceTabTest {

    @Before
    public void freshCloud() throws InterruptedException {
        Cloud.reset();
        // The app's start registers the cloud modules on a worker thread.
        waitFor(() -> ModuleManager.getInstance().getModule(IRoomModule.class) != null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject cloudDevice(String iotId) {
        return (JSONObject) JSON.toJSON(Cloud.get().handle("/thing/info/get", "1.0.0",
                Collections.singletonMap("iotId", iotId)).getData());
    }

    private static Object cloudPower(String iotId) {
        JSONObject props = (JSONObject) JSON.toJSON(Cloud.get().handle("/thing/properties/get", "1.0.0",
                Collections.singletonMap("iotId", iotId)).getData());
        Object power = props.get("powerstate");
        return power instanceof JSONObject ? ((JSONObject) power).get("value") : power;
    }

    private static Set<String> listedIotIds(AllDeviceTabFragment fragment) {
        Set<String> ids = new HashSet<>();
        if (fragment.adapter == null) {
            return ids;
        }
        for (HomeDeviceSectionData data : fragment.adapter.getData()) {
            if (!data.isHeader && data.t != null) {
                ids.add(((DeviceData) data.t).getIotId());
            }
        }
        return ids;
    }

    private static int positionOf(AllDeviceTabFragment fragment, String iotId) {
        for (int i = 0; i < fragment.adapter.getData().size(); i++) {
            HomeDeviceSectionData data = fragment.adapter.getData().get(i);
            if (!data.isHeader && data.t != null && iotId.equals(((DeviceData) data.t).getIotId())) {
                return i;
            }
        }
        return -1;
    }

    private static View switchOf(AllDeviceTabFragment fragment, String iotId) {
        RecyclerView list = fragment.rvDeviceDevice;
        list.scrollToPosition(positionOf(fragment, iotId));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(positionOf(fragment, iotId));
        assertNotNull(holder);
        return holder.itemView.findViewById(R.id.deviceActionBtn);
    }

    @Test
    public void listSwitchAndRenameHomeDevices() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AllDeviceTabFragment fragment = new AllDeviceTabFragment();
        Bundle args = new Bundle();
        args.putString("HOME_ID_KEY", "home-1");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Set<String> seeded = new HashSet<>(Arrays.asList("iot-light-1", "iot-light-2", "iot-plug-1", "iot-sensor-1"));
        waitFor(() -> listedIotIds(fragment).containsAll(seeded));
        assertEquals(seeded, listedIotIds(fragment));

        // The plug is off: its row's button turns it on, and then off again.
        assertEquals(0, ((Number) cloudPower("iot-plug-1")).intValue());
        View button = switchOf(fragment, "iot-plug-1");
        assertNotNull(button);
        assertFalse(button.isSelected());
        button.performClick();
        waitFor(() -> ((Number) cloudPower("iot-plug-1")).intValue() == 1);
        assertEquals(1, ((Number) cloudPower("iot-plug-1")).intValue());
        button = switchOf(fragment, "iot-plug-1");
        button.setSelected(true);
        button.performClick();
        waitFor(() -> ((Number) cloudPower("iot-plug-1")).intValue() == 0);
        assertEquals(0, ((Number) cloudPower("iot-plug-1")).intValue());

        DeviceData plug = (DeviceData) fragment.adapter.getData().get(positionOf(fragment, "iot-plug-1")).t;
        fragment.presenter.deviceRename(plug, "Tea Kettle");
        waitFor(() -> "Tea Kettle".equals(cloudDevice("iot-plug-1").getString("nickName")));
        assertEquals("Tea Kettle", cloudDevice("iot-plug-1").getString("nickName"));
        assertEquals("Tea Kettle", plug.getNickName());
    }
}
