/*
 * Drives the device-add popup straight into its Wi-Fi sheet through
 * DeviceAddManager.showConnectWIFI, then builds the TransparentDeviceAddActivity that call
 * started, using the host's next started intent. One test pauses Robolectric's frame clock and
 * steps it frame by frame, to see that the sheet starts below its resting position. The other
 * types a network name, leaves the password empty and reads the question dialog that connect
 * raises instead of sending. Each test closes the manager first, so no earlier popup state leaks
 * in.
 */
package com.aliyun.iot.deviceadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.deviceadd.fragment.DeviceAddConnectWIFIFragment;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Values the device-adding popup hands on to its sheets under a key; the Wi-Fi sheet asks before it connects with no password typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class DeviceAddKeysTest {

    @After
    public void tearDown() {
        // The pause lives in the static Choreographer shadow, so it is lifted after every test;
        // otherwise later tests would get no frames unless they stepped the clock themselves.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void theWifiSheetOpenedOnItsOwnSlidesIn() {
        // Closing the singleton first means showConnectWIFI starts with no popup open, whatever an
        // earlier test left behind.
        DeviceAddManager.getInstance().close();
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Frames come one at a time as the clock moves, so the slide can be watched.
        ShadowChoreographer.setPaused(true);
        DeviceAddManager.getInstance().showConnectWIFI(host);
        TransparentDeviceAddActivity popup = Robolectric.buildActivity(TransparentDeviceAddActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(String.valueOf(popup.mFragment), popup.mFragment instanceof DeviceAddConnectWIFIFragment);
        DeviceAddConnectWIFIFragment sheet = (DeviceAddConnectWIFIFragment) popup.mFragment;
        // Steps at most ten frame delays and stops as soon as the sheet has recorded its resting Y
        // in mViewY. The assertion below compares the current Y against that value.
        for (int i = 0; i < 10 && sheet.mViewY == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }

        // Laid out, the sheet starts below its place and slides up to it.
        assertTrue(sheet.mContextll.getY() + " vs " + sheet.mViewY, sheet.mContextll.getY() > sheet.mViewY);
    }

    @Test
    public void connectingWithThePasswordLeftEmptyAsksAboutThePasswordNotTyped() {
        DeviceAddManager.getInstance().close();
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceAddManager.getInstance().showConnectWIFI(host);
        TransparentDeviceAddActivity popup = Robolectric.buildActivity(TransparentDeviceAddActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((TextView) popup.findViewById(R.id.ed_wifi)).setText("home-ap");
        // With the name filled in and the password field untouched, connect shows a
        // LinkAlertDialog rather than sending; its message is read from the latest dialog.
        popup.findViewById(R.id.tv_device_connect).performClick();
        String asked = ((LinkAlertDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString();
        assertEquals(popup.getString(R.string.currentwifi_not_password), asked);
        // the app knows only that no password was typed, not that the network has none
        assertFalse(asked, asked.contains("has no password"));
    }
}
