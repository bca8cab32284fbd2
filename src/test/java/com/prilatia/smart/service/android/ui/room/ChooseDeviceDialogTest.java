package com.prilatia.smart.service.android.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adding a device to a room: the chooser lists devices by nick name (product name when there is
 * none), confirms only a picked device, and closes either way.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDeviceDialogTest {

    private static HomeDevice device(String iotId, String nickName, String productName) {
        HomeDevice device = new HomeDevice();
        device.setIotId(iotId);
        device.setNickName(nickName);
        device.setProductName(productName);
        return device;
    }

    @Test
    public void confirmPassesOnlyThePickedDevice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<HomeDevice> chosen = new ArrayList<>();
        List<HomeDevice> devices = Arrays.asList(device("iot-1", "Ceiling Light", "Mesh Light"), device("iot-2", "", "Wi-Fi Plug"));

        ChooseDeviceDialog nothingPicked = new ChooseDeviceDialog.Builder().setDeviceList(devices).setListener(chosen::add).build();
        nothingPicked.show(activity.getSupportFragmentManager(), "choose");
        ShadowLooper.idleMainLooper();
        nothingPicked.getView().findViewById(R.id.tvDeviceConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(chosen.isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choose"));

        ChooseDeviceDialog dialog = new ChooseDeviceDialog.Builder().setDeviceList(devices).setListener(chosen::add).build();
        dialog.show(activity.getSupportFragmentManager(), "choose");
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.getView().findViewById(R.id.deviceChooseRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1200);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Wi-Fi Plug", ((TextView) second.itemView.findViewById(R.id.tvRoomDeviceName)).getText().toString());
        second.itemView.performClick();
        dialog.getView().findViewById(R.id.tvDeviceConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertEquals("iot-2", chosen.get(0).getIotId());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choose"));
    }
}
