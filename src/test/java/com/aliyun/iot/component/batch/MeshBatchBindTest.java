/*
 * Runs MeshBatchBind over two mesh devices while a newly created home is saved as the app's pick.
 * A field callback collects successes and failures by mac, and the test polls until both devices
 * are reported. It then checks that the bound one is absent from the cloud's current home and that
 * each mac landed in the right list.
 */
package com.aliyun.iot.component.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.data.find.DeviceFindData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mesh batch binding: each device is provisioned, the provisioned ones are bound together, one
 * that is not in range fails after one retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class MeshBatchBindTest {
    /**
     * Written by the callback and read by the polling loop's exit condition and by the final
     * assertions.
     */
    private final List<String> bound = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    /**
     * The device name is the mac with colons removed and lower-cased, e.g. A0:B1:C2:00:00:03
     * becomes a0b1c2000003.
     */
    private static DeviceFindData mesh(String mac) {
        DeviceFindData d = new DeviceFindData();
        d.setType(DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType());
        d.setProductKey("a1MeshLight");
        d.setMac(mac);
        d.setDeviceName(mac.replace(":", "").toLowerCase());
        return d;
    }

    // MeshBatchBind holds its callback weakly: the caller keeps it (a local one was collected
    // mid-run, and then nothing was reported).
    private final ComboBatchCallBack callBack = new ComboBatchCallBack() {
        @Override
        public void singleBindStart(DeviceFindData data) {
        }

        @Override
        public void singleBindFail(DeviceFindData deviceFindData, String code, String message) {
            failed.add(deviceFindData.getMac());
        }

        @Override
        public void singleBindSuccess(DeviceFindData deviceFindData) {
            // A success must come with an iotId assigned by the bind.
            assertNotNull(deviceFindData.getIotId());
            bound.add(deviceFindData.getMac());
        }

        @Override
        public void comboBatchComplete() {
        }
    };

    @Test
    public void batchBindsWhatWasProvisionedAndReportsTheRest() {
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        // A home named Cabin is created through the cloud handler, and its homeId is saved as the
        // user's pick.
        p.put("name", "Cabin");
        // a second home picked in the app; the cloud's current home stays home-1
        com.aliyun.iot.utils.UserHomeCachHelper.saveUserSelectHomeId(((com.alibaba.fastjson.JSONObject) Cloud.get()
                .handle("/living/home/create", "1.0.0", p).getData()).getString("homeId"));
        // The saved pick is overwritten in finally, even if the run throws, so later tests don't
        // inherit Cabin as their home.
        try {
            MeshBatchBind batch = new MeshBatchBind(callBack);
            batch.startMeshBatchBind(new ArrayList<>(Arrays.asList(mesh("A0:B1:C2:00:00:03"), mesh("A0:B1:C2:00:00:55"))));
            // Up to 400 rounds of 100 ms looper time plus 50 ms of real sleep until both devices
            // are reported, about 20 s at most.
            for (int i = 0; i < 400 && bound.size() + failed.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            batch.stopAllBind();
        } finally {
            com.aliyun.iot.utils.UserHomeCachHelper.saveUserSelectHomeId("");
        }
        // homeDevices lists the cloud's current home, so the bound mac being absent there shows
        // the device went into the picked home.
        org.junit.Assert.assertFalse("bound into the picked home, not home-1", com.aliyun.iot.modules.CloudTestSupport.homeDevices()
                .toString().toLowerCase().contains("a0:b1:c2:00:00:03"));

        assertEquals(Arrays.asList("A0:B1:C2:00:00:03"), bound);
        assertEquals(Arrays.asList("A0:B1:C2:00:00:55"), failed);
    }
}
