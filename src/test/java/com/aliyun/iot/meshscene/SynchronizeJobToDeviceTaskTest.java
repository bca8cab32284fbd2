package com.aliyun.iot.meshscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;
import com.aliyun.iot.meshscene.task.device.JobCommitCallBack;
import com.aliyun.iot.meshscene.task.device.SynchronizeJobToDeviceTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The device sync task writes a mesh sight's scene into its devices, node by node. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class SynchronizeJobToDeviceTaskTest {
    private final List<String> succeeded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private SceneTransaction savedForRetry;

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    private static SightGroupTaskConfigDeviceBean device(String iotId) {
        SightGroupTaskConfigDeviceBean bean = new SightGroupTaskConfigDeviceBean();
        bean.iotId = iotId;
        return bean;
    }

    private final JobCommitCallBack callBack = new JobCommitCallBack() {
        @Override
        public void commitSuccess(SightGroupTaskConfigDeviceBean bean) {
            succeeded.add(bean.getIotId());
        }

        @Override
        public void commitFailure(SightGroupTaskConfigDeviceBean bean, int code, String message) {
            failed.add(bean.getIotId());
        }

        @Override
        public void saveFailureSceneTransaction(String taskId, int type, SceneTransaction sceneTransaction) {
            savedForRetry = sceneTransaction;
        }

        @Override
        public void start(Thread thread) {
        }
    };

    private void runToEnd(SynchronizeJobToDeviceTask task) throws InterruptedException {
        task.start();
        for (int i = 0; i < 100 && (task.isAlive() || succeeded.size() + failed.size() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject nodeScenes(String iotId) {
        Object view = Cloud.get().handle("/thing/info/get", "1.0.0", Collections.singletonMap("iotId", iotId)).getData();
        return JSON.parseObject(JSON.toJSONString(view)).getJSONObject("meshScenes");
    }

    @Test
    public void sceneIsStoredInOnlineNodesAndAnOfflineNodeIsKeptForRetry() throws Exception {
        JSONObject target = new JSONObject();
        target.put("powerstate", 1);
        runToEnd(new SynchronizeJobToDeviceTask("task-1",
                Arrays.asList(device("iot-light-1"), device("iot-sensor-1")), target,
                SynchronizeJobToDeviceTask.ADD, 3, callBack));

        assertEquals(Collections.singletonList("iot-light-1"), succeeded);
        assertEquals(Collections.singletonList("iot-sensor-1"), failed);
        assertNotNull(savedForRetry);
        assertEquals(1, nodeScenes("iot-light-1").getJSONObject("3").getIntValue("powerstate"));
        assertNull(nodeScenes("iot-sensor-1"));
    }
}
