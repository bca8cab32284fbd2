/*
 * Covers making a countdown for a plug from the countdown editor, together with the ways that can
 * fail. openCountdowns starts LoadingActivity for iot-plug-1 and returns whatever page it starts
 * next: the editor if the plug has no countdown, the list if it has one. editor builds that page
 * and waits for its view model. Each test drives the editor: it picks an action, calls onSave or
 * presses back, then checks Cloud for the stored countdown list. Cloud is reset before every test,
 * so each one starts with no countdowns.
 */
package com.aliyun.iot.ilop.page.device.countdown;

import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.util.ReflectionHelpers;

/** Countdowns: a plug (here of a group, from the group's panel on the groups tab of a signed-in start) without a countdown opens the editor; the saved countdown, with the action chosen, reaches the cloud and is listed, its row showing the time left; a save the cloud refuses keeps the editor with Save on; a plug the cloud no longer lists closes the loading page; a new countdown left with back is saved by the save item of the question back asks. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

    @Before
    public void setUp() {
        Cloud.reset();
    }

    /**
     * Opens nothing by itself. It only returns the Intent LoadingActivity started, and callers use
     * its target to tell whether a countdown is stored.
     */
    private static Intent openCountdowns() throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        start.putExtra("iotId", "iot-plug-1");
        return next(Robolectric.buildActivity(LoadingActivity.class, start).setup().get());
    }

    /** The countdown editor opened with start, once its view model is there. */
    private static CountdownActivity editor(Intent start) throws InterruptedException {
        CountdownActivity create = Robolectric.buildActivity(CountdownActivity.class, start).setup().get();
        // Polls for the view model for up to 3000 rounds, each idling the main looper for 50 ms
        // and sleeping 10 ms in real time.
        for (int i = 0; i < 3000 && create.viewModel == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return create;
    }

    @Test
    public void aCreatedCountdownIsSavedAndListed() throws Exception {
        // opened by the panel of a group of the plug: the countdown is the group's
        java.util.Map<String, Object> group = new java.util.HashMap<>();
        group.put("homeId", "home-1");
        group.put("name", "Plugs");
        group.put("productKey", "a1WifiPlug");
        group.put("iotIdList", java.util.Arrays.asList("iot-plug-1", "iot-plug-2"));
        // The group id is kept to check later that the list page is opened for this group.
        String groupId = ((com.alibaba.fastjson.JSONObject) Cloud.get().handle("/living/home/controlgroup/create", "1.0.0", group).getData()).getString("controlGroupId");
        // the group's panel, tapped on the groups tab of a signed-in start, opens its countdowns with what it was handed
        com.aliyun.sdk.lighter.runtime.activity.BHARootActivity panel = com.aliyun.iot.ilop.page.device.DevicePages.groupPanel("Plugs");
        // panelOptions passes on exactly what the group's panel was given, so the countdown route
        // gets the group's ids and not a single plug's.
        com.aliyun.iot.ilop.page.device.DevicePages.callPanel(panel, "RnBoneSDK", "RnBoneService", "open",
                "[\"https://com.aliyun.iot.ilop/page/device/countdown\"," + com.aliyun.iot.ilop.page.device.DevicePages.panelOptions(panel) + ",{}]");
        Intent editor = next(Robolectric.buildActivity(LoadingActivity.class, next(panel)).setup().get());
        // A new group has no countdown, so LoadingActivity must start the editor.
        assertEquals(CountdownActivity.class.getName(), editor.getComponent().getClassName());
        CountdownActivity create = editor(editor);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // A new countdown starts at 300 seconds, which is 5 minutes.
        assertEquals(300, create.mNewCountdown.timeLeft);
        // the countdown switches the plugs on
        create.propertyList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // After a save the editor starts the list page itself, and its Intent carries the group
        // id.
        ReflectionHelpers.callInstanceMethod(create, "onSave");

        Intent list = next(create);
        assertEquals(CountdownListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(groupId, list.getStringExtra(CountdownListActivity.ARGS_GROUP_ID));
        CountdownListActivity listActivity = Robolectric.buildActivity(CountdownListActivity.class, list).setup().get();
        // The list holds one row, read back after the save.
        assertEquals(1, listActivity.adapter.getItemCount());
        assertEquals(300, listActivity.adapter.getData().get(0).timeLeft);
        // its row shows the time left and the action
        listActivity.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        String row = ((android.widget.TextView) listActivity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.aliyun.iot.ilop.page.device.R.id.tv_time)).getText().toString();
        // 300 seconds shows as 00:05:00, and after a tick it can read 00:04:59. That is why the
        // minutes may be 4 or 5. The word after the time is the action's label.
        assertTrue(row, row.matches("00:0[45]:\\d\\d \\w+"));

        // the countdown is read back from the cloud: the plug now opens the list
        Intent again = openCountdowns();
        assertEquals(CountdownListActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CountdownListActivity.class, again).setup().get()
                .adapter.getData().get(0).timeLeft > 0);
        // and the group's other plug has it too
        java.util.Map<String, Object> other = new java.util.HashMap<>();
        other.put("iotId", "iot-plug-2");
        // A countdown saved for the group is also written to iot-plug-2. The "powerstate-1-1-300-"
        // prefix matches the form setUp uses in the edit test, here with 300 seconds.
        assertTrue(String.valueOf(((com.alibaba.fastjson.JSONObject) Cloud.get().handle("/thing/properties/get", "1.0.0", other).getData())
                .get("CountDownList")).contains("powerstate-1-1-300-"));
    }

    @Test
    public void aSaveTheCloudRefusesKeepsTheEditorAndLetsTheUserTryAgain() throws Exception {
        CountdownActivity create = editor(openCountdowns());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        create.propertyList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the plug is taken off the account elsewhere: the cloud refuses the countdown
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.2", java.util.Collections.singletonMap("iotId", "iot-plug-1"));
        ReflectionHelpers.callInstanceMethod(create, "onSave");
        String failed = create.getString(com.aliyun.iot.ilop.page.device.R.string.home_save_fail);
        // Waits until the save-failed text is the latest toast, for up to 3000 polling rounds.
        for (int i = 0; i < 3000 && !failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(failed, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the editor stays with Save on again
        assertEquals(false, create.isFinishing());
        // Save is enabled again after the failure, so the user can retry.
        assertTrue((boolean) ReflectionHelpers.getField(create.saveItem, "enable"));
    }

    @Test
    public void theCountdownsOfAPlugTheCloudNoLongerListsCloseTheirLoadingPage() throws Exception {
        // The plug is unbound before the page opens, so LoadingActivity finds nothing for it.
        Cloud.get().handle("/uc/unbindAccountAndDev", "1.0.2", java.util.Collections.singletonMap("iotId", "iot-plug-1"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        start.putExtra("iotId", "iot-plug-1");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, start).setup().get();
        for (int i = 0; i < 3000 && !loading.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // the page closes back to the panel and opens no countdown page
        assertTrue(loading.isFinishing());
        // No next activity means the page only finished and did not fall back to the editor.
        assertEquals(null, shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void aNewCountdownLeftWithBackIsSavedWhenTheUserSaysSo() throws Exception {
        CountdownActivity create = editor(openCountdowns());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // back asks first; its save item saves the countdown and goes on to the list
        create.onBackPressed();
        // clickText returns true only if the dialog has a view with this label and it was clicked.
        assertTrue(com.aliyun.iot.ilop.page.device.DevicePages.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                create.getString(com.aliyun.iot.ilop.page.device.R.string.scene_create_scene_back_save_back)));
        assertEquals(CountdownListActivity.class.getName(), next(create).getComponent().getClassName());
        // Reads the stored list straight from Cloud. "-300-" shows that the default 5-minute
        // countdown was the one saved.
        assertTrue(String.valueOf(((com.alibaba.fastjson.JSONObject) Cloud.get().handle("/thing/properties/get", "1.0.0",
                java.util.Collections.singletonMap("iotId", "iot-plug-1")).getData()).get("CountDownList")).contains("-300-"));
    }

    @Test
    public void aZeroDurationIsNotSaved() throws Exception {
        CountdownActivity create = editor(openCountdowns());
        shadowOf(Looper.getMainLooper()).idle();
        // the action tapped in the list is ticked
        create.propertyList.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView tick = create.propertyList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.aliyun.iot.ilop.page.device.R.id.iv_property);
        assertEquals(android.view.View.VISIBLE, tick.getVisibility());
        assertTrue(tick.getDrawable() != null);
        // Sets the duration to zero directly, without using the wheels, to reach onSave's zero
        // case.
        create.mNewCountdown.timeLeft = 0;
        ReflectionHelpers.callInstanceMethod(create, "onSave");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // A refused zero duration starts no list page.
        assertEquals(null, shadowOf(create).getNextStartedActivity());
        // the plug still has no countdown: the editor opens again
        assertEquals(CountdownActivity.class.getName(), openCountdowns().getComponent().getClassName());
    }
}
