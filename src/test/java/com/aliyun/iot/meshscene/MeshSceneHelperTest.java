/*
 * Checks that a scene saved through MeshSceneHelper is written into the mesh nodes, and that a
 * later sync goes only to the node that failed. createScene on MeshScenesManager makes the sight,
 * init binds the helper to it, and save stores a light task aimed at two devices.
 * synchronizeToDevcie then writes the task out. The shared sync callback records per-device
 * outcomes in results and the overall verdict in complete. Removing a node from MeshNetwork puts
 * it out of reach, and bringNodeBack restores it, both mid-test and after every test.
 */
package com.aliyun.iot.meshscene;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static meshsdk.MeshNodes.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;
import com.aliyun.iot.meshscene.bean.SightTaskBean;
import com.aliyun.iot.meshscene.sdk.MeshSceneHelper;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.meshscene.task.clound.SaveSceneCloundCallBack;
import com.aliyun.iot.meshscene.task.device.SynchronizeSceneCallback;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import meshsdk.MeshNetwork;

/**
 * A mesh sight edited in the app: MeshSceneHelper saves its tasks to the cloud, then writes the
 * scene into the mesh nodes (SceneTransaction); a node out of reach is retried alone later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class MeshSceneHelperTest {
    /**
     * Entries read "iotId:ok" or "iotId:fail", in the order the jobs report.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Null until a sync completes; awaitLong polls until it is set, and the second sync resets it
     * to null first.
     */
    private final AtomicReference<Boolean> complete = new AtomicReference<>();
    /**
     * One callback serves both syncs; start is ignored.
     */
    private final SynchronizeSceneCallback sync = new SynchronizeSceneCallback() {
        @Override
        public void jobFailure(SightGroupTaskConfigDeviceBean deviceBean, int code, String message) {
            results.add(deviceBean.getIotId() + ":fail");
        }

        @Override
        public void jobSuccess(SightGroupTaskConfigDeviceBean deviceBean) {
            results.add(deviceBean.getIotId() + ":ok");
        }

        @Override
        public void complete(boolean isSuccess) {
            complete.set(isSuccess);
        }

        @Override
        public void start() {
        }
    };
    /**
     * The node of iot-light-2, kept so that its address, iotId and macAddress can be restored
     * after it is removed.
     */
    private MeshNetwork.Node bedside;

    @Before
    public void setUp() {
        Cloud.reset();
        // createScene works in the home the user selected, so home-1 is selected here; init below
        // uses the same home.
        UserHomeCachHelper.saveUserSelectHomeId("home-1");
        // the two mesh lights of the seed are nodes of the mesh network (other tests may have
        // emptied it)
        node("iot-light-1", 0x0001);
        bedside = node("iot-light-2", 0x0002);
        TgMeshManager.getInstance().refreshSIGMeshNodeList();
    }

    @After
    public void bringNodeBack() {
        MeshNetwork.Node node = MeshNetwork.getInstance().addNode(bedside.address);
        node.iotId = bedside.iotId;
        node.macAddress = bedside.macAddress;
    }

    /**
     * Up to ten rounds of await, each pumping the looper for as many as 1500 ticks, for the saves
     * and syncs that outlast a single await. Returns null if nothing arrived.
     */
    private static Boolean awaitLong(AtomicReference<Boolean> answer) throws InterruptedException {
        for (int i = 0; i < 10 && answer.get() == null; i++) {
            await(answer);
        }
        return answer.get();
    }

    @Test
    public void savedSightIsStoredInItsNodesAndAnUnreachableNodeIsRetriedAlone() throws Exception {
        AtomicReference<Object> created = new AtomicReference<>();
        MeshScenesManager.getInstance().createScene("Evening", new MeshScenesManagerCallback<SightBean>() {
            @Override
            public void success(SightBean sightBean) {
                created.set(sightBean);
            }

            @Override
            public void failure(int code, String message) {
                created.set(code);
            }
        });
        // await gives back the SightBean on success; a failure stores the Integer code, and this
        // cast would then throw.
        SightBean sight = (SightBean) await(created);

        MeshSceneHelper helper = new MeshSceneHelper();
        helper.init("home-1", sight.getSightId(), sight.getSightNumber(), Collections.emptyList());
        SightTaskBean task = new SightTaskBean();
        task.setTaskName("Lights");
        task.setCategoryKey("Light");
        task.setTargetProperties(JSON.parseObject("{\"powerstate\":1,\"brightness\":50}"));
        JSONObject range = new JSONObject();
        range.put("objRelType", "DEVICE");
        // Both lights form one DEVICE range, so the sync runs one job per device.
        range.put("objRelList", JSONArray.parseArray("[\"iot-light-1\",\"iot-light-2\"]"));
        JSONArray ranges = new JSONArray();
        ranges.add(range);
        task.setSightRelObjDTOList(ranges);
        AtomicReference<Boolean> saved = new AtomicReference<>();
        SaveSceneCloundCallBack save = new SaveSceneCloundCallBack() {
            @Override
            public void saveSuccess() {
                saved.set(true);
            }

            @Override
            public void saveFailure(List<SightTaskBean> failureList) {
                saved.set(false);
            }
        };
        // The save is awaited before any sync, since the sync below relies on the saved task.
        helper.save(Collections.singletonList(task), save);
        assertEquals(Boolean.TRUE, awaitLong(saved));

        // the bedside light is out of reach during the first sync
        MeshNetwork.getInstance().removeNode(bedside.address);
        helper.synchronizeToDevcie(sync);
        // The verdict is false because one device failed, even though the other reports ok.
        assertEquals(Boolean.FALSE, awaitLong(complete));
        assertTrue(results.contains("iot-light-1:ok"));
        assertTrue(results.contains("iot-light-2:fail"));
        // The ceiling light's node is found through the unicast address that MeshDeviceInfoManager
        // holds for iot-light-1. Its scenes list must now hold the sight's number.
        MeshNetwork.Node ceiling = MeshNetwork.getInstance().getNode(
                com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager.getInstance().getUnicastAddress("iot-light-1"));
        assertTrue(ceiling.scenes.contains(sight.getSightNumber()));

        // back in reach: the next sync sends to it alone
        bringNodeBack();
        // Clears what the ceiling node received and resets results and complete, so only the
        // second sync's effects are seen. complete must be null again, or awaitLong would return
        // at once.
        ceiling.received.clear();
        results.clear();
        complete.set(null);
        helper.synchronizeToDevcie(sync);
        assertEquals(Boolean.TRUE, awaitLong(complete));
        assertEquals(Collections.singletonList("iot-light-2:ok"), results);
        // Nothing is sent to iot-light-1: only the device that failed is synced again.
        assertTrue(ceiling.received.isEmpty());
        assertTrue(MeshNetwork.getInstance().getNode(bedside.address).scenes.contains(sight.getSightNumber()));
        // Runs the remaining main-thread work before checking that the retry is over.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.synchronizeSceneTask.isRetry());
    }
}
