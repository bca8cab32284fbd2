/*
 * Drives BatchTestAct with two combo devices passed in its start intent. It presses start, polls
 * the page's log text until the batch reports completion, and presses stop. It then checks that
 * the first device bound, the second failed, and the order of the two. Finally it reads the bound
 * device's network from LocalDeviceMgr.
 */
package com.aliyun.iot.component.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The batch test page binds the combo devices it is given one after another (ComboBatchBind): the
 * one in range is bound and joins the page's Wi-Fi, the one out of range fails, then the batch
 * completes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class BatchTestActTest {

    /**
     * Every device gets the same subtype-0x03 type, product key and devType; only the mac differs,
     * and the mac is what the log lines are matched on.
     */
    private static DeviceFindData combo(String mac) {
        DeviceFindData d = new DeviceFindData();
        d.setType(DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType());
        d.setProductKey("a1ClimateSensor");
        d.setMac(mac);
        d.setDevType("ble_subtype_3");
        return d;
    }

    @Test
    public void startBindsTheCombosOneAfterAnother() throws InterruptedException {
        Cloud.reset();
        ArrayList<DeviceFindData> devices = new ArrayList<>();
        devices.add(combo("C8:D9:E0:00:00:05"));
        devices.add(combo("C8:D9:E0:00:00:66"));
        // The list travels as a parcelable extra under BEATCH_COMBO_BIND_DATA_KEY, the key the
        // page reads on create.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchTestAct.class)
                .putParcelableArrayListExtra(BatchTestAct.BEATCH_COMBO_BIND_DATA_KEY, devices);
        BatchTestAct page = Robolectric.buildActivity(BatchTestAct.class, intent).setup().get();
        TextView log = page.findViewById(R.id.test_tv);
        // The page writes the devices it was given to the log during setup, before any bind
        // starts.
        assertTrue(log.getText().toString().contains("mac:C8:D9:E0:00:00:66"));

        page.findViewById(R.id.startBindBtn).performClick();
        // Up to 3000 rounds of 100 ms looper time plus 10 ms of real sleep until
        // "comboBatchComplete" appears, capping the wait at roughly 30 s of real time.
        for (int i = 0; i < 3000 && !log.getText().toString().contains("comboBatchComplete"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        page.findViewById(R.id.stopBindBtn).performClick();

        String text = log.getText().toString();
        assertTrue(text, text.contains("singleBindSuccess mac:C8:D9:E0:00:00:05"));
        assertTrue(text, text.contains("singleBindFail mac:C8:D9:E0:00:00:66"));
        // Comparing the first positions of the two events shows that the success was logged before
        // the failure.
        assertTrue(text, text.indexOf("singleBindSuccess") < text.indexOf("singleBindFail"));
        // The device bound as sensor05 is found through LocalDeviceMgr, and its ssid shows it
        // joined the page's Wi-Fi.
        assertEquals("TP-LINK_08E4", LocalDeviceMgr.getInstance().find("a1ClimateSensor", "sensor05", null).getString("ssid"));
    }
}
