/*
 * Robolectric tests for the OTA manager against the in-process cloud stub, which Cloud.reset
 * returns to its seeded devices before each test. Results come through the shared listener: it
 * records each state in events and the final outcome in end, and runUntilEnd advances the main
 * looper's clock until end is set. The success test goes from the query through the update dialog
 * and its confirm button to the progress states, then reads the device's firmware version back
 * from the stub. The failure test checks the codes for a call before init and for a device with
 * nothing to upgrade.
 */
package com.aliyun.alink.iot.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aliyun.alink.iot.ota.api.BaseOTAInfo;
import com.aliyun.alink.iot.ota.api.BaseOTAResultInfo;
import com.aliyun.alink.iot.ota.api.BaseOTAStatusInfo;
import com.aliyun.alink.iot.ota.api.DeviceOTAManager;
import com.aliyun.alink.iot.ota.api.DeviceOTAState;
import com.aliyun.alink.iot.ota.api.DeviceOTAType;
import com.aliyun.alink.iot.ota.api.IOTAActionListener;
import com.aliyun.alink.iot.ota.api.IOTAQueryStatusCallback;
import com.aliyun.alink.iot.ota.bean.OTADeviceInfo;
import com.aliyun.alink.iot.ota.bean.OTAStatusInfo;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.LogCloudAccess;
import com.aliyun.iot.ota.DeviceOTAUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wi-Fi OTA through DeviceOTAManager: its executor is loaded by name, the query shows the new
 * firmware, the upgrade is confirmed and followed until the device runs the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOTATest {
    /**
     * JUnit makes a new test instance for each test, so every test starts with a manager that has
     * not been initialised.
     */
    private final DeviceOTAManager manager = new DeviceOTAManager();
    private final List<String> events = new ArrayList<>();
    /**
     * Null until onSuccess or onFailed runs; runUntilEnd stops as soon as it is set.
     */
    private final AtomicReference<String> end = new AtomicReference<>();

    @Before
    public void setUp() {
        Cloud.reset();
    }

    /**
     * Only the device id and the Wi-Fi OTA type are set; the manager picks its executor from the
     * type.
     */
    private static BaseOTAInfo info(String iotId) {
        BaseOTAInfo info = new BaseOTAInfo();
        info.setIotId(iotId);
        info.setDeviceOTAType(DeviceOTAType.WIFI_OTA);
        return info;
    }

    private final IOTAActionListener listener = new IOTAActionListener() {
        @Override
        public void onStateChanged(DeviceOTAState state, BaseOTAStatusInfo statusInfo) {
            // Entries are the state name, plus a colon and the step for an OTAStatusInfo, e.g.
            // OTA_UPGRADING:25; other status objects give the bare name, which is why the first
            // entry equals OTA_REQUEST_INFO.name().
            events.add(state + (statusInfo instanceof OTAStatusInfo ? ":" + ((OTAStatusInfo) statusInfo).step : ""));
        }

        @Override
        public void onSuccess(BaseOTAResultInfo resultInfo) {
            end.set("success");
        }

        @Override
        public void onFailed(int code, String message) {
            end.set("failed " + code);
        }
    };

    private void runUntilEnd() {
        // At most 20 rounds of one simulated second each, so a flow that never ends fails the
        // assertions after 20 s of looper time instead of hanging the test.
        for (int i = 0; i < 20 && end.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void queryThenUpgradeToTheNewFirmware() {
        manager.init(RuntimeEnvironment.getApplication());
        AtomicReference<OTADeviceInfo> found = new AtomicReference<>();
        manager.queryOTAStatus(info("iot-plug-1"), new IOTAQueryStatusCallback() {
            @Override
            public void onResponse(OTADeviceInfo deviceInfo) {
                found.set(deviceInfo);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        // The query's callback is delivered through the main looper, so it is run here before
        // found is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(found.get());
        assertEquals("1.0.0", found.get().otaFirmwareDTO.currentVersion);
        assertEquals("1.0.1", found.get().otaFirmwareDTO.version);
        assertEquals("0", found.get().otaUpgradeDTO.upgradeStatus);
        assertNotNull(found.get().otaFirmwareDTO.md5);

        // the dialog offers the new version and shows the upgrade running
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceOTAUpdateDialog.Builder builder = new DeviceOTAUpdateDialog.Builder(activity)
                .setUpdateVersion(found.get().otaFirmwareDTO.version)
                .setCancelListener(d -> d.dismiss())
                .setUpdateListener(d -> manager.startOTA(info("iot-plug-1"), listener));
        DeviceOTAUpdateDialog dialog = builder.create();
        dialog.show(builder, null);
        assertTrue(dialog.tvOTANewVersion.getText().toString().endsWith("V 1.0.1"));
        dialog.mBtnOtaUpdate.performClick();
        // The running state's animation is started directly, then its progress picture and waiting
        // text are checked.
        dialog.startAnimation();
        assertNotNull("the turning progress ring shows a picture", dialog.mProgress.getDrawable());
        assertEquals(activity.getString(com.aliyun.iot.ilop.component.R.string.please_wait_patiently), dialog.tvOTANewVersion.getText().toString());

        // Progress is driven by simulated time, so the states arrive only while the looper's clock
        // is advanced.
        runUntilEnd();
        assertEquals("success", end.get());
        assertEquals(DeviceOTAState.OTA_REQUEST_INFO.name(), events.get(0));
        assertEquals("OTA_UPGRADING:25", events.get(1));
        assertEquals("OTA_FINISHED:100", events.get(events.size() - 1));
        // The stub's own device record shows the new version, so the upgrade took effect on the
        // device and not only in the listener.
        assertEquals("1.0.1", LogCloudAccess.device("iot-plug-1").getString("firmwareVersion"));
        dialog.showNewVersion("1.0.1");
        assertTrue(dialog.mTvUpdateSuccess.getText().toString().endsWith("V 1.0.1"));
    }

    @Test
    public void failuresEndWithFinishedThenTheirCode() {
        // before init
        manager.startOTA(info("iot-plug-1"), listener);
        // No looper idling happened, so the failure before init is reported synchronously from
        // startOTA.
        assertEquals("failed 1025", end.get());

        // a device that is up to date cannot be confirmed
        end.set(null);
        events.clear();
        manager.init(RuntimeEnvironment.getApplication());
        manager.startOTA(info("iot-light-1"), listener);
        runUntilEnd();
        assertEquals("failed 1026", end.get());
        // Even on failure the last state reported is OTA_FINISHED, followed by onFailed with the
        // code.
        assertEquals(DeviceOTAState.OTA_FINISHED.name(), events.get(events.size() - 1));
    }
}
