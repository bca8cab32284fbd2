/*
 * Checks that a plug's running countdown can be paused and given a longer time from its editor,
 * and that the list and the cloud both keep the change. setUp seeds the countdown through Cloud.
 * openList taps the panel's countdown route and follows each started Intent by hand: panel, then
 * LoadingActivity, then CountdownListActivity. The test opens the first row in CountdownActivity,
 * drags the hour and minute wheels with turn, saves, and hands the editor's result back to the
 * list. It then opens the list a second time, which reads the countdown back from the cloud.
 */
package com.aliyun.iot.ilop.page.device.countdown;

import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.countdown.view.CountdownActivity;
import com.aliyun.iot.ilop.page.device.countdown.view.CountdownListActivity;
import com.aliyun.iot.ilop.page.device.countdown.view.LoadingActivity;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Countdowns: the plug's running countdown, its list opened from its panel on the Home tab, is opened from its list, paused and given another time. */
@RunWith(RobolectricTestRunner.class)
public class CountdownEditTest {

    @Before
    public void setUp() {
        // Clears whatever earlier tests left in Cloud, so the one seeded countdown is the only one
        // the list can show.
        Cloud.reset();
        // the plug has a countdown of 10 minutes that switches it on, started just now
        JSONObject countdowns = new JSONObject();
        countdowns.put("Target", "powerstate");
        // The 600 here is what the editor later reads back as timeLeft 600 and mMinute 10. The
        // current time is appended because the countdown is meant to have started just now.
        countdowns.put("Contents", "powerstate-1-1-600-" + System.currentTimeMillis());
        JSONObject items = new JSONObject();
        items.put("CountDownList", countdowns);
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", "iot-plug-1");
        params.put("items", items);
        // Goes through the same properties-set path a device write uses, so the list finds the
        // countdown as stored data and not as a special case.
        Cloud.get().handle("/thing/properties/set", "1.0", params);
    }

    /** Drags a wheel by some items, as a finger does. */
    private static void turn(View wheel, int items) {
        // The wheel's private row height turns a number of items into a drag distance.
        int itemHeight = ReflectionHelpers.getField(wheel, "mItemHeight");
        float y = 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A move upward by items rows advances the wheel, and a negative items value drags it
        // down. The up event is at the same point, so no extra fling distance is added.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - items * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - items * itemHeight, 0));
    }

    /** The plug's panel, tapped on the Home tab of a signed-in start. */
    private BHARootActivity panel;

    /**
     * Reuses the panel field after the first call, so opening the list again does not go through
     * sign-in and the Home tab a second time.
     */
    private CountdownListActivity openList() throws InterruptedException {
        // the plug's panel opens the app's countdown route
        if (panel == null) panel = DevicePages.panel("Kettle Plug");
        DevicePages.callPanel(panel, "RnBoneSDK", "RnBoneService", "open", "[\"https://com.aliyun.iot.ilop/page/device/countdown\",{\"iotId\":\"iot-plug-1\"},{}]");
        Intent start = next(panel);
        // LoadingActivity only chooses the next page. With a countdown already stored it must
        // start the list and not the editor.
        Intent list = next(Robolectric.buildActivity(LoadingActivity.class, start).setup().get());
        assertEquals(CountdownListActivity.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(CountdownListActivity.class, list).setup().get();
    }

    @Test
    public void aPausedCountdownWithAnotherTimeIsSavedAndTheListShowsIt() throws Exception {
        CountdownListActivity list = openList();
        RecyclerView rows = list.recyclerView;
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editIntent = next(list);
        // Builds the editor from a copy, so editIntent stays the request that receiveResult
        // matches later.
        CountdownActivity edit = Robolectric.buildActivity(CountdownActivity.class, new Intent(editIntent)).setup().get();
        // viewModel is not set yet when setup returns. The loop polls for up to 3000 rounds,
        // idling the main looper and also sleeping in real time so that other threads can finish.
        for (int i = 0; i < 3000 && edit.viewModel == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(600, edit.mIdleCountdown.timeLeft);
        assertEquals(10, edit.mMinute);
        // Save starts off because nothing has been changed yet.
        assertFalse((boolean) ReflectionHelpers.getField(edit.saveItem, "enable"));

        // paused, then 1 h 5 min
        edit.switchButton.setChecked(false);
        turn(edit.mHourWv, 1);
        // Going from 10 minutes, one hour up and five minutes down gives 1 h 5 min: 3600 + 300 =
        // 3900 seconds.
        turn(edit.mMinuteWv, -5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3900, edit.mNewCountdown.timeLeft);
        assertTrue((boolean) ReflectionHelpers.getField(edit.saveItem, "enable"));
        // onSave is private, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(edit, "onSave");
        for (int i = 0; i < 3000 && !edit.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(edit.isFinishing());
        // an edited countdown goes back to its list, which opens no other page
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
        // Robolectric does not pass a result between activities that were built separately. The
        // editor's result code and Intent are therefore given to the list by hand.
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        CountDown shown = list.adapter.getData().get(0);
        // An isRunning of 0 is the paused state that came from unchecking switchButton.
        assertEquals(0, shown.isRunning);
        assertEquals(3900, shown.timeLeft);

        // read back from the cloud
        CountDown stored = openList().adapter.getData().get(0);
        assertEquals(0, stored.isRunning);
        assertEquals(3900, stored.timeLeft);
    }
}
