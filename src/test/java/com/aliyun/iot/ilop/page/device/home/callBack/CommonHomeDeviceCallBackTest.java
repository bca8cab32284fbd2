/*
 * Robolectric tests of how CommonHomeDeviceCallBack turns home device list replies into calls on
 * its CallBack, with Recorder keeping each call as a line of text. Each test builds a fresh
 * callback, attaches a Recorder and sets strategyType before any reply reaches it, because the
 * reported type and the clear flag depend on that field. query sends a real list request through
 * ApiHelper and runs the main looper until the callback answers, while other steps call onSuccess
 * and onFail directly. Cloud.reset runs before every test so that no server state carries over
 * from an earlier one.
 */
package com.aliyun.iot.ilop.page.device.home.callBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.home.request.GetHomeDeviceListResquest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-devices tab's list callback (the home element query the tab sends, answered by the cloud
 * stand-in): its rules for an empty first page and for failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class CommonHomeDeviceCallBackTest {

    /** What the callback hands on to the tab's presenter. */
    static class Recorder implements CommonHomeDeviceCallBack.CallBack {
        /**
         * Holds one entry per call in arrival order, so a test can compare the whole sequence as
         * one string such as "[success 0 type 0]".
         */
        final List<String> calls = new ArrayList<>();
        List<DeviceData> list;
        boolean isClear;

        @Override
        public void onHomeDeviceGetFail(int code, String message, boolean isClear, int requestType) {
            calls.add("fail " + code + " type " + requestType);
            // Only a failure writes isClear, and a success leaves it at its last value.
            this.isClear = isClear;
        }

        @Override
        public void onHomeDeviceGetSuccess(HomeDeviceListResponse response, List<DeviceData> list, int iotTotal, int requestType) {
            calls.add("success " + iotTotal + " type " + requestType);
            // Stays null when no success arrives or when the callback passes a null list, which
            // the empty-home test relies on.
            this.list = list;
        }
    }

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    /**
     * The request asks for page 1, holding up to 20 device entries, with the powerstate property.
     */
    private void query(String homeId, CommonHomeDeviceCallBack callBack) {
        GetHomeDeviceListResquest request = new GetHomeDeviceListResquest(homeId, 1, 20, "DEVICE",
                JSONArray.parseArray("[\"powerstate\"]"));
        ApiHelper.getInstance().send(request, callBack);
        // The reply is delivered on the main looper, so the looper must be idled. The loop stops
        // once isFirst turns false, and the cap of 50 passes keeps a missing reply from hanging
        // the test.
        for (int i = 0; i < 50 && callBack.isFirst(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstPageOfAHomeWithoutDevicesReportsNoList() {
        CommonHomeDeviceCallBack callBack = new CommonHomeDeviceCallBack();
        Recorder recorder = new Recorder();
        callBack.setCallback(recorder);
        callBack.strategyType = 0;

        query("home-without-devices", callBack);

        assertEquals("[success 0 type 0]", recorder.calls.toString());
        assertNull(recorder.list);
        assertTrue(callBack.homeDeviceList.isEmpty());
    }

    @Test
    public void failureClearsTheListOnlyWhenNoCachedListIsShown() {
        CommonHomeDeviceCallBack callBack = new CommonHomeDeviceCallBack();
        Recorder recorder = new Recorder();
        callBack.setCallback(recorder);

        // Nothing held yet: a failed remote request tells the tab to clear.
        callBack.strategyType = 0;
        // A null response takes the same failure path as a failed request.
        callBack.onSuccess(null);
        assertEquals("[fail 10092 type 0]", recorder.calls.toString());
        assertTrue(recorder.isClear);

        // A list read from the cache (strategy 3) is kept when the remote request after it fails.
        CommonHomeDeviceCallBack cached = new CommonHomeDeviceCallBack();
        Recorder cachedRecorder = new Recorder();
        cached.setCallback(cachedRecorder);
        cached.strategyType = 3;
        query("home-1", cached);
        assertNotNull(cachedRecorder.list);
        // Setting the strategy back to 0 makes the next failure count as a remote one, yet the
        // cached list must still be kept.
        cached.strategyType = 0;
        cached.onFail(500, "server error");
        assertEquals("fail 500 type 0", cachedRecorder.calls.get(cachedRecorder.calls.size() - 1));
        assertFalse(cachedRecorder.isClear);
        assertEquals(4, cached.homeDeviceList.size());

        // Failures of cache reads are not reported.
        Recorder quiet = new Recorder();
        CommonHomeDeviceCallBack local = new CommonHomeDeviceCallBack();
        local.setCallback(quiet);
        // strategyType is never set on this callback, and the assertion below requires that onFail
        // reaches no Recorder method.
        local.onFail(404, "no cache");
        assertTrue(quiet.calls.isEmpty());
    }
}
