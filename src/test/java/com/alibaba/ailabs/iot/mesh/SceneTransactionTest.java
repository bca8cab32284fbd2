package com.alibaba.ailabs.iot.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.callback.ConfigActionListener;
import com.alibaba.ailabs.iot.mesh.grouping.IMeshGroupingService;
import com.alibaba.ailabs.iot.mesh.grouping.MeshGroupingService;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meshsdk.MeshNetwork;

/** Mesh scenes and groups reach the mesh nodes. */
@RunWith(RobolectricTestRunner.class)
public class SceneTransactionTest {
    private final List<String> results = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MeshNetwork.getInstance().reset();
        MeshDeviceInfoManager.getInstance().clear();
        MeshNetwork.getInstance().addNode(0x0002).iotId = "lamp";
        MeshNetwork.Node proxy = MeshNetwork.getInstance().addNode(0x0003);
        proxy.iotId = "switch";
        proxy.proxy = true;
        proxy.macAddress = "AA:BB:CC:DD:EE:03";
        TgMeshManager.getInstance().init(context);
    }

    private SceneTransaction.SceneTransactionCallback<Object> callback() {
        return new SceneTransaction.SceneTransactionCallback<Object>() {
            @Override
            public void onFailure(String iotId, int code, String message) {
                results.add(iotId + ":fail:" + code);
            }

            @Override
            public void onSuccess(String iotId, Object result) {
                results.add(iotId + ":ok");
            }
        };
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void groupingSubscribesEachDeviceAndProxyAndUnbindWork() throws Exception {
        MeshGroupingService service = (MeshGroupingService) TgMeshManager.getInstance().getBizService(IMeshGroupingService.class);
        service.configModelSubscription("pk", "lamp",
                "{\"preUpdateIotIdMap\":{\"lamp\":[{\"groupAddr\":49153}],\"switch\":[{\"groupAddr\":3}]}}",
                new ConfigActionListener<Boolean>() {
                    @Override
                    public void onFailure(String iotId, int errorCode, String desc) {
                        results.add(iotId + ":fail:" + errorCode);
                    }

                    @Override
                    public void onSuccess(String iotId, Boolean result) {
                        results.add(iotId + ":ok");
                    }
                });
        await(2);
        assertTrue(results.contains("lamp:ok"));
        assertTrue(results.contains("switch:fail:1"));
        assertEquals(Collections.singletonList(0xC001), MeshNetwork.getInstance().getNode(2).subscriptions);

        assertEquals("AA:BB:CC:DD:EE:03", TgMeshManager.getInstance().getProxyNodeAddress());
        TgMeshManager.getInstance().removeNodeAfterUnbind("key", 0, 0x0002);
        assertEquals(null, MeshNetwork.getInstance().getNode(2));
        assertEquals(null, MeshDeviceInfoManager.getInstance().getUnicastAddress("lamp"));
    }
}
