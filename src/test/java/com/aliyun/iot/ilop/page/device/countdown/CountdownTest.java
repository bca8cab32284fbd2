package com.aliyun.iot.ilop.page.device.countdown;

import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.countdown.view.CountdownActivity;
import com.aliyun.iot.ilop.page.device.countdown.view.CountdownListActivity;
import com.aliyun.iot.ilop.page.device.countdown.view.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Countdowns: a plug without a countdown opens the editor; the saved countdown reaches the cloud and is listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class CountdownTest {

    @Before
    public void setUp() {
        Cloud.reset();
    }

    private static Intent openCountdowns() throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        start.putExtra("iotId", "iot-plug-1");
        return next(Robolectric.buildActivity(LoadingActivity.class, start).setup().get());
    }

    @Test
    public void aCreatedCountdownIsSavedAndListed() throws Exception {
        Intent editor = openCountdowns();
        assertEquals(CountdownActivity.class.getName(), editor.getComponent().getClassName());
        CountdownActivity create = Robolectric.buildActivity(CountdownActivity.class, editor).setup().get();
        for (int i = 0; i < 300 && create.viewModel == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(300, create.mNewCountdown.timeLeft);
        ReflectionHelpers.callInstanceMethod(create, "onSave");

        Intent list = next(create);
        assertEquals(CountdownListActivity.class.getName(), list.getComponent().getClassName());
        CountdownListActivity listActivity = Robolectric.buildActivity(CountdownListActivity.class, list).setup().get();
        assertEquals(1, listActivity.adapter.getItemCount());
        assertEquals(300, listActivity.adapter.getData().get(0).timeLeft);

        // the countdown is read back from the cloud: the plug now opens the list
        Intent again = openCountdowns();
        assertEquals(CountdownListActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CountdownListActivity.class, again).setup().get()
                .adapter.getData().get(0).timeLeft > 0);
    }

    @Test
    public void aZeroDurationIsNotSaved() throws Exception {
        CountdownActivity create = Robolectric.buildActivity(CountdownActivity.class, openCountdowns()).setup().get();
        for (int i = 0; i < 300 && create.viewModel == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        create.mNewCountdown.timeLeft = 0;
        ReflectionHelpers.callInstanceMethod(create, "onSave");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(null, shadowOf(create).getNextStartedActivity());
        // the plug still has no countdown: the editor opens again
        assertEquals(CountdownActivity.class.getName(), openCountdowns().getComponent().getClassName());
    }
}
