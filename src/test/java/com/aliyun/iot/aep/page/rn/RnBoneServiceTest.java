package com.aliyun.iot.aep.page.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.router.RouterRequest;
import com.aliyun.iot.aep.sdk.h5.BonePage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A panel page calls RnBoneService.open through the JS bridge: the url goes to the Router with the params. */
@RunWith(RobolectricTestRunner.class)
public class RnBoneServiceTest {
    private final List<RouterRequest> routed = new CopyOnWriteArrayList<>();
    private BonePage bone;

    private String open(String id, String url) throws Exception {
        bone.prompt("{\"action\":\"callService\",\"serviceId\":\"" + id + "\",\"methodName\":\"open\",\"args\":[\"" + url
                + "\",{\"iotId\":\"iot-socket-1\"},{}],\"callbackId\":\"o\"}");
        return bone.lastJsCall("onNative").getString("code");
    }

    @Test
    public void pageOpensAPanelThroughTheBridge() throws Exception {
        Router.getInstance().addUrlInterceptor(request -> {
            routed.add(request);
            return request.getUrl().startsWith("none://") ? null : request;
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bone = new BonePage(activity, "file:///android_asset/panel/plug.html");
        bone.prompt("{\"action\":\"callContainer\",\"methodName\":\"registerCallback\",\"args\":[{\"callback\":\"onNative\"}],\"callbackId\":\"r\"}");

        bone.prompt("{\"action\":\"getService\",\"sdkName\":\"RnBoneSDK\",\"serviceName\":\"RnBoneService\",\"callbackId\":\"g\"}");
        JSONObject service = bone.lastJsCall("onNative").getJSONObject("data");
        assertEquals("open", service.getJSONArray("methodList").getJSONObject(0).getString("name"));
        String id = service.getString("serviceId");
        assertNotNull(id);

        assertEquals("200", open(id, "link://router/a1SmartSocket"));
        RouterRequest request = routed.get(routed.size() - 1);
        assertEquals("link://router/a1SmartSocket", request.getUrl());
        assertEquals("iot-socket-1", request.getExtras().getString("iotId"));

        // no page takes it / no url at all
        assertEquals("404", open(id, "none://page"));
        int before = routed.size();
        assertEquals("400", open(id, ""));
        assertEquals(before, routed.size());
    }
}
