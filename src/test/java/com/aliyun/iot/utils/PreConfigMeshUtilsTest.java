/*
 * Calls PreConfigMeshUtils.controlGroupDeviceListPreUpdate for home-1, a group and the a1MeshLight
 * product with a list of iotIds. It then checks which lights are reported as succeeded and which
 * as failed, and what the mesh node itself subscribed to. preUpdate waits for the asynchronous
 * callback by idling the main looper and sleeping between checks.
 */
package com.aliyun.iot.utils;

import static meshsdk.MeshNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.iot.cloudstub.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import meshsdk.MeshNetwork;

/**
 * Mesh group pre-configuration: the cloud pre-updates the group and names the group address each
 * light subscribes to; the lights in the mesh subscribe to it, one that is not a node or is out of reach fails, and
 * a group the cloud refuses fails every light.
 */
@RunWith(RobolectricTestRunner.class)
public class PreConfigMeshUtilsTest {

    /**
     * Packs the success list and then the fail list into one two-element list. It polls up to 3000
     * times with a 10 ms sleep, about 30 s. If no answer comes, it returns null and the caller's
     * get calls then throw.
     */
    private static List<List<String>> preUpdate(String groupId, List<String> iotIds) throws InterruptedException {
        AtomicReference<List<List<String>>> answer = new AtomicReference<>();
        PreConfigMeshUtils.controlGroupDeviceListPreUpdate("home-1", groupId, "a1MeshLight", iotIds, null,
                (successList, failList) -> answer.set(Arrays.asList(successList, failList)));
        for (int i = 0; i < 3000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    @Test
    public void theGroupsLightsSubscribeToItsAddress() throws InterruptedException {
        Cloud.reset();
        // a light that joined the mesh after the app last read the node list
        MeshNetwork.Node light = node("iot-light-4", 0x0004);

        // iot-light-9 is given no node, so it must land in the fail list while iot-light-4
        // succeeds.
        List<List<String>> result = preUpdate("group-1", Arrays.asList("iot-light-4", "iot-light-9"));
        // Removing the node after the first call puts the light out of reach for the second call.
        MeshNetwork.getInstance().removeNode(0x0004);

        assertEquals(Collections.singletonList("iot-light-4"), result.get(0));
        assertEquals(Collections.singletonList("iot-light-9"), result.get(1));
        // The light must actually hold the subscription, not only be reported as a success.
        assertTrue(light.subscriptions.contains(49153));
        // the light is out of reach now, though the app knows its address: its subscription fails
        result = preUpdate("group-1", Collections.singletonList("iot-light-4"));
        assertEquals(Collections.singletonList("iot-light-4"), result.get(1));

        // group-none is the group the stub refuses, so even a light outside the earlier calls
        // fails and the success list is empty.
        result = preUpdate("group-none", Collections.singletonList("iot-light-1"));
        assertEquals(Collections.emptyList(), result.get(0));
        assertEquals(Collections.singletonList("iot-light-1"), result.get(1));
    }
}
