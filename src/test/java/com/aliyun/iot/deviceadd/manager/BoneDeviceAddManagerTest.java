package com.aliyun.iot.deviceadd.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk.bridge.core.BoneServiceFactoryRegistry;
import com.aliyun.iot.aep.sdk.bridge.core.context.ActivityLifeCircleManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnActivityResultManager;
import com.aliyun.iot.aep.sdk.bridge.core.context.OnNewIntentManager;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The BoneDeviceAddManager JS service, found by its @BoneFactory as a page's bridge finds it:
 * the praise-guide record, and the Wi-Fi setting that opens the popup's Wi-Fi window (3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class BoneDeviceAddManagerTest {
    private Activity page;
    private BoneService service;
    private final Object[] answer = new Object[2];

    @Before
    public void setUp() {
        DeviceAddManager.getInstance().close();
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory("BoneDeviceAddSDK", "BoneDeviceAddManager");
        assertNotNull(factory);
        service = factory.generateInstance(page, "BoneDeviceAddManager");
        service.onInitialize(page);
    }

    private void call(String method, String argument) throws Exception {
        BoneCall call = new BoneCall();
        call.methodName = method;
        call.args = new JSONArray().put(new JSONObject(argument));
        service.onCall(new PageContext(page), call, new BoneCallback() {
            @Override
            public void success() {
                answer[0] = "success";
            }

            @Override
            public void success(JSONObject data) {
                answer[0] = "success";
                answer[1] = data;
            }

            @Override
            public void failed(String code, String message, String localizedMsg) {
                answer[0] = code;
            }

            @Override
            public void failed(String code, String message, String localizedMsg, JSONObject data) {
                answer[0] = code;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void praiseGuideRecordAnswersWhetherTheGuideWasShown() throws Exception {
        call("BoneNativeShowUserPraiseGuideRecord", "{}");

        assertEquals("success", answer[0]);
        assertFalse(((JSONObject) answer[1]).getBoolean("showUserPraiseGuide"));
    }

    @Test
    public void wifiSettingOpensTheWifiWindowOrRefusesWithoutADevice() throws Exception {
        call("BoneWIFISetting", "{\"isComboMesh\":false,\"iotId\":\"\"}");
        assertEquals("10001", answer[0]);
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        call("BoneWIFISetting", "{\"isComboMesh\":false,\"iotId\":\"iot-plug-1\"}");
        assertEquals("success", answer[0]);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TransparentDeviceAddActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DeviceAddManager.DEVICECONNECTWIFIWINDOW, started.getIntExtra(DeviceAddManager.DEVICEWINDOWFLAG, 0));
    }

    /** The page a JS call comes from. */
    private static final class PageContext implements JSContext {
        private final Activity activity;

        PageContext(Activity activity) {
            this.activity = activity;
        }

        @Override
        public String getId() {
            return "page-1";
        }

        @Override
        public Activity getCurrentActivity() {
            return activity;
        }

        @Override
        public String getCurrentUrl() {
            return "file:///android_asset/page.html";
        }

        @Override
        public void emitter(String eventName, JSONObject params) {
        }

        @Override
        public void reload() {
        }

        @Override
        public void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        }

        @Override
        public void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
        }

        @Override
        public void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        }

        @Override
        public void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
        }

        @Override
        public void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        }

        @Override
        public void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
        }
    }
}
