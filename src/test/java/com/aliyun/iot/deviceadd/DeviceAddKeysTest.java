package com.aliyun.iot.deviceadd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.deviceadd.fragment.DeviceAddConnectWIFIFragment;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** Values the device-adding popup hands on to its sheets under a key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class DeviceAddKeysTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void theWifiSheetOpenedOnItsOwnSlidesIn() {
        DeviceAddManager.getInstance().close();
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Frames come one at a time as the clock moves, so the slide can be watched.
        ShadowChoreographer.setPaused(true);
        DeviceAddManager.getInstance().showConnectWIFI(host);
        TransparentDeviceAddActivity popup = Robolectric.buildActivity(TransparentDeviceAddActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(String.valueOf(popup.mFragment), popup.mFragment instanceof DeviceAddConnectWIFIFragment);
        DeviceAddConnectWIFIFragment sheet = (DeviceAddConnectWIFIFragment) popup.mFragment;
        for (int i = 0; i < 10 && sheet.mViewY == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }

        // Laid out, the sheet starts below its place and slides up to it.
        assertTrue(sheet.mContextll.getY() + " vs " + sheet.mViewY, sheet.mContextll.getY() > sheet.mViewY);
    }
}
