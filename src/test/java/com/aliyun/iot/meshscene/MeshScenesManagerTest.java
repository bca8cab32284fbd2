/*
 * Creates, renames, lists and queries one sight through MeshScenesManager on a freshly reset cloud
 * with home-1 selected. Each call answers through a callback built by into, and await pumps the
 * main looper until the answer lands. Checking both the list and the detail after the rename shows
 * that the new name is stored, not merely acknowledged.
 */
package com.aliyun.iot.meshscene;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.bean.SightDetailBean;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.utils.UserHomeCachHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Mesh sights through MeshScenesManager, in the home the user selected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class MeshScenesManagerTest {
    private final MeshScenesManager manager = MeshScenesManager.getInstance();

    @Before
    public void selectHome() {
        Cloud.reset();
        UserHomeCachHelper.saveUserSelectHomeId("home-1");
    }

    /**
     * Success stores its value, or "null" when the value is null, and failure stores the Integer
     * code. The reference thus turns non-null once anything answers, and await stops.
     */
    private static <T> MeshScenesManagerCallback<T> into(AtomicReference<Object> answer) {
        return new MeshScenesManagerCallback<T>() {
            @Override
            public void success(T t) {
                answer.set(t == null ? "null" : t);
            }

            @Override
            public void failure(int code, String msg) {
                answer.set(code);
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Test
    public void createdSightIsRenamedAndListed() {
        AtomicReference<Object> created = new AtomicReference<>();
        manager.createScene("Reading", into(created));
        SightBean sight = (SightBean) await(created);

        AtomicReference<Object> renamed = new AtomicReference<>();
        manager.sceneNameUpdate("home-1", sight.getSightId(), "Reading lights", into(renamed));
        // A rename succeeds with a null value, which is recorded as "null".
        assertEquals("null", await(renamed));

        AtomicReference<Object> listed = new AtomicReference<>();
        manager.sceneListGet(into(listed));
        List<SightBean> sights = (List<SightBean>) await(listed);
        // The reset home holds no other sight, so the list has exactly this one.
        assertEquals(1, sights.size());
        assertEquals("Reading lights", sights.get(0).getName());

        AtomicReference<Object> detail = new AtomicReference<>();
        manager.sightDetailQuery(sight.getSightId(), sight.getSightNumber(), into(detail));
        assertEquals("Reading lights", ((SightDetailBean) await(detail)).getName());
    }
}
