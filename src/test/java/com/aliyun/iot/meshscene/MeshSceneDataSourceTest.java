package com.aliyun.iot.meshscene;

import static com.aliyun.iot.modules.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.meshscene.api.IMeshSceneAPICallback;
import com.aliyun.iot.meshscene.api.IMeshSceneDataSourceImp;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.bean.SightDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Mesh sights through IMeshSceneDataSourceImp against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeshSceneDataSourceTest {
    private final IMeshSceneDataSourceImp source = IMeshSceneDataSourceImp.getInstance();

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    private static IMeshSceneAPICallback into(AtomicReference<Object> answer) {
        return new IMeshSceneAPICallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                answer.set(errorCode);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                answer.set(response.data);
            }
        };
    }

    @Test
    public void createdSightAndTaskAreListedInTheSightDetail() {
        AtomicReference<Object> created = new AtomicReference<>();
        source.sightgroupCreate("home-1", "Movie night", into(created));
        SightBean sight = JSON.parseObject(String.valueOf(await(created)), SightBean.class);
        assertEquals(1, sight.getSightNumber());

        AtomicReference<Object> listed = new AtomicReference<>();
        source.sightListQuery("home-1", into(listed));
        List<SightBean> sights = JSON.parseArray(String.valueOf(await(listed)), SightBean.class);
        assertEquals(1, sights.size());
        assertEquals("Movie night", sights.get(0).getName());

        JSONObject target = new JSONObject();
        target.put("powerstate", 1);
        JSONObject range = new JSONObject();
        range.put("objRelType", "ROOM");
        range.put("objRelList", new JSONArray(java.util.Collections.singletonList("room-1")));
        JSONArray ranges = new JSONArray();
        ranges.add(range);
        AtomicReference<Object> task = new AtomicReference<>();
        source.sightTaskCreate("home-1", sight.getSightId(), "Lights on", "Light", sight.getSightNumber(),
                target, ranges, into(task));
        assertEquals("Lights on", JSON.parseObject(String.valueOf(await(task))).getString("taskName"));

        AtomicReference<Object> detail = new AtomicReference<>();
        source.sightDetailQuery("home-1", sight.getSightId(), sight.getSightNumber(), into(detail));
        SightDetailBean bean = JSON.parseObject(String.valueOf(await(detail)), SightDetailBean.class);
        assertEquals(1, bean.getSightGroupTaskList().size());
        assertEquals("Lights on", bean.getSightGroupTaskList().get(0).getTaskName());
        assertEquals(1, bean.getSightGroupTaskList().get(0).getDeviceCount());
    }
}
