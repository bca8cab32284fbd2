/*
 * Runs BindDeviceBusines.bindMeshDevice against the cloud stub, reset before each test, and checks
 * the outcome its callback reports. bindMesh starts a bind, lets the caller change conditions
 * through started, then waits until the callback has stored a BindResult or a BindErrorCode in a
 * shared AtomicReference. homeListsDevice then looks for the bound iotId in the stub's home device
 * list.
 */
package com.aliyun.iot.component.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.modules.CloudTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import meshsdk.MeshNetwork;

/** Binding: a bound mesh device shows in the device list of the home picked in the app; a bind the cloud refuses fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class BindDeviceBusinesTest {

    @Before
    public void freshCloud() {
        // Reset before each test so homes and devices from one test do not show up in the next.
        Cloud.reset();
    }

    /**
     * Polls up to 1500 times, each advancing the main looper's clock by 500 ms and sleeping 20 ms;
     * returns null if no answer came within those 750 simulated seconds.
     */
    private static Object await(AtomicReference<Object> answer) {
        for (int i = 0; i < 1500 && answer.get() == null; i++) {
            // Retries wait a second each on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set rather than dropping it; the loop then goes on.
                Thread.currentThread().interrupt();
            }
        }
        return answer.get();
    }

    private static AtomicReference<Object> bindMesh(String pk, String mac) {
        return bindMesh(pk, mac, () -> { });
    }

    /** started runs once the bind has started, before it is awaited. */
    private static AtomicReference<Object> bindMesh(String pk, String mac, Runnable started) {
        // Shared between the callback and the polling loop in await; it holds whichever of the two
        // results arrives.
        AtomicReference<Object> answer = new AtomicReference<>();
        new BindDeviceBusines().bindMeshDevice(pk, mac, new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult result) {
                answer.set(result);
            }

            @Override
            public void bindFailure(BindErrorCode errorCode) {
                answer.set(errorCode);
            }
        });
        // Runs before await, so whatever it changes is seen by the retries.
        started.run();
        await(answer);
        return answer;
    }

    private static boolean homeListsDevice(String iotId) {
        for (Object o : CloudTestSupport.homeDevices()) {
            if (iotId.equals(((JSONObject) o).getString("iotId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void boundMeshDeviceShowsInTheHomesDeviceList() {
        Object answer = bindMesh("a1MeshLight", "A0:B1:C2:00:00:03").get();

        assertTrue(String.valueOf(answer), answer instanceof BindResult);
        BindResult result = (BindResult) answer;
        // The DN is the MAC lowercased without colons: A0:B1:C2:00:00:03 gives a0b1c2000003.
        assertEquals("a0b1c2000003", result.getDn());
        assertNotNull(result.getIotId());
        assertTrue(homeListsDevice(result.getIotId()));
    }

    @Test
    public void aMeshDeviceIsBoundIntoTheHomePickedInTheApp() {
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("name", "Cabin");
        // Creates a second home in the stub and reads its id from the answer.
        String cabin = ((JSONObject) Cloud.get().handle("/living/home/create", "1.0.0", p).getData()).getString("homeId");
        // picked in the app; the cloud's current home stays home-1
        com.aliyun.iot.utils.UserHomeCachHelper.saveUserSelectHomeId(cabin);
        try {
            Object answer = bindMesh("a1MeshLight", "A0:B1:C2:00:00:03").get();
            assertTrue(String.valueOf(answer), answer instanceof BindResult);
            // The stub's home list shows the cloud's current home, so the device bound into the
            // picked home must be absent from it.
            assertFalse(homeListsDevice(((BindResult) answer).getIotId()));
        } finally {
            // Clears the saved pick even when an assertion fails, so later tests bind into the
            // cloud's current home.
            com.aliyun.iot.utils.UserHomeCachHelper.saveUserSelectHomeId("");
        }
    }

    @Test
    public void aMeshBindRetriedAfterNoNetworkNamesTheMeshNode() {
        // Joins the node first so the mesh network has its iotId, which the bind must report.
        MeshNetwork.Node node = MeshNetwork.getInstance().join("A0:B1:C2:00:00:03");
        DevicePages.network(NetworkInfo.State.DISCONNECTED);
        Object answer = bindMesh("a1MeshLight", "A0:B1:C2:00:00:03", () -> {
            // the first try fails for want of a network; the retry a second later has one
            shadowOf(Looper.getMainLooper()).idle();
            DevicePages.network(NetworkInfo.State.CONNECTED);
        }).get();

        assertTrue(String.valueOf(answer), answer instanceof BindResult);
        assertEquals(((BindResult) answer).getIotId(), node.iotId);
    }

    @Test
    public void aBindTheCloudRefusesFailsWithItsCodeAfterTheRetries() {
        // The stub refuses this unknown product key; after the retries the callback gets code 460
        // and the DN built from the MAC.
        Object answer = bindMesh("pk-unknown", "A0:B1:C2:00:00:09").get();

        assertTrue(String.valueOf(answer), answer instanceof BindErrorCode);
        assertEquals("460", ((BindErrorCode) answer).getCode());
        assertEquals("a0b1c2000009", ((BindErrorCode) answer).getDn());
    }
}
