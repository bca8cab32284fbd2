package com.aliyun.iot.aep.page.rn;

import static org.junit.Assert.assertEquals;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.router.RouterRequest;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A device's panel, opened from its card on the signed-in Home tab, calls RnBoneService.open through its window.bha bridge: the url goes to the Router with the params. */
@RunWith(RobolectricTestRunner.class)
public class RnBoneServiceTest {
    private final List<RouterRequest> routed = new CopyOnWriteArrayList<>();
    private BHARootActivity panel;

    private JSONObject open(String url) throws Exception {
        // The callback id is derived from the number of routed requests so far. The arguments are
        // the URL, a params object carrying iotId, and empty options; the iotId is expected back
        // in the request's extras.
        return new JSONObject(DevicePages.callPanel(panel, "RnBoneSDK", "RnBoneService", "open",
                "[\"" + url + "\",{\"iotId\":\"iot-socket-1\"},{}]", "o" + routed.size()));
    }

    @Test
    public void pageOpensAPanelThroughTheBridge() throws Exception {
        Router.getInstance().addUrlInterceptor(request -> {
            routed.add(request);
            return request.getUrl().startsWith("none://") ? null : request;
        });
        // the plug's panel, opened from its card on the signed-in Home tab of a fresh cloud (an earlier class may have moved the seed's devices)
        com.aliyun.iot.cloudstub.Cloud.reset();
        panel = DevicePages.panel("Kettle Plug");

        assertEquals("BHA_SUCCESS", open("link://router/a1SmartSocket").getString("ret"));
        RouterRequest request = routed.get(routed.size() - 1);
        assertEquals("link://router/a1SmartSocket", request.getUrl());
        assertEquals("iot-socket-1", request.getExtras().getString("iotId"));

        // no page takes it / no url at all
        assertEquals("404", open("none://page").getString("code"));
        int before = routed.size();
        assertEquals("400", open("").getString("code"));
        // An unchanged count proves that the empty URL was rejected before the Router was called.
        assertEquals(before, routed.size());
    }
}
