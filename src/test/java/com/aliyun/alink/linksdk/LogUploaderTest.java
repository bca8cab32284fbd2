/*
 * One Robolectric test that posts two logs through LogUploader and reads them back from the cloud
 * stub's channel log list, checking each entry's product key, device name, level, module, content
 * and RPC flag. The expected product key and device name are computed the way the app derives
 * them, from the app key for the configured auth code and from the device's utdid, so the test
 * follows whatever identity the app uses.
 */
package com.aliyun.alink.linksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.LogCloudAccess;
import com.ut.device.UTDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's logs over the mobile channel: after the app's start has opened the channel's persistent
 * connection, LogUploader posts each log as thing.log.post on the channel device's topic; a
 * performance-tagged log is trimmed to its payload; once the cloud answers 200 the posts are no
 * longer RPC.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Test
    public void postsLogsOnTheChannelDevicesTopic() {
        Application app = RuntimeEnvironment.getApplication();
        // The stub is reset so that the channel log list holds only the two posts below.
        Cloud.reset();
        LogUploader uploader = new LogUploader();
        uploader.realTimeUpload(Log.INFO, "PerformanceTag",
                "PerformanceTag- \",{\"event\":\"pageopen\"}\"");
        // Idling after the first upload lets its post and the cloud's answer complete before the
        // second upload, which is why the two get different RPC flags.
        shadowOf(Looper.getMainLooper()).idle();
        uploader.realTimeUpload(Log.ERROR, "Feedback", "plain line");
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray logs = LogCloudAccess.channelLogs();
        assertEquals(2, logs.size());
        JSONObject first = logs.getJSONObject(0);
        assertEquals(APIGatewayHttpAdapterImpl.getAppKey(app, GlobalConfig.getInstance().getAuthCode()),
                first.getString("productKey"));
        assertEquals(UTDevice.getUtdid(app), first.getString("deviceName"));
        assertEquals("INFO", first.getString("logLevel"));
        assertEquals("PerformanceTag", first.getString("module"));
        // The first post keeps the tag as module but carries only the trimmed payload.
        assertEquals("{\"event\":\"pageopen\"}", first.getString("logContent"));
        assertTrue(first.getBooleanValue("isRPC"));
        JSONObject second = logs.getJSONObject(1);
        assertEquals("ERROR", second.getString("logLevel"));
        assertEquals("plain line", second.getString("logContent"));
        assertFalse(second.getBooleanValue("isRPC"));
    }
}
