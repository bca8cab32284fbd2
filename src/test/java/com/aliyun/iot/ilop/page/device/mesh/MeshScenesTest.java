package com.aliyun.iot.ilop.page.device.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.mesh.scene.detail.MeshScenesActivity;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Mesh scenes: the page a switch key opens shows the scene that MeshScenesManager reads from the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class MeshScenesTest {

    @Test
    public void theKeysSceneIsReadFromTheCloudAndShown() throws Exception {
        Cloud.reset();
        UserHomeCachHelper.saveUserSelectHomeId("home-1");
        AtomicReference<SightBean> created = new AtomicReference<>();
        MeshScenesManager.getInstance().createScene("Evening", new MeshScenesManagerCallback<SightBean>() {
            @Override
            public void success(SightBean sightBean) {
                created.set(sightBean);
            }

            @Override
            public void failure(int code, String msg) {
            }
        });
        for (int i = 0; i < 300 && created.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull(created.get());

        JSONObject data = new JSONObject();
        data.put("identify", "key-1");
        data.put("switchNumber", 1);
        data.put("sceneNumber", created.get().getSightNumber());
        data.put("sightId", created.get().getSightId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeshScenesActivity.class);
        intent.putExtra("data", data.toJSONString());
        MeshScenesActivity page = Robolectric.buildActivity(MeshScenesActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && page.meshScenesTaskData.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals("Evening", page.meshScenesTaskData.get(0).getTaskName());
        assertEquals(page.meshScenesTaskData.size(), page.scenesAdapter.getItemCount());
    }
}
