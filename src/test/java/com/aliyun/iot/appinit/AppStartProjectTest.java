/*
 * Checks three things. The app's start project has already run (isAppInit) before the test. A
 * panel page's RnBoneService.open call reaches the app's plugin-page handler and starts
 * CustomRnActivity carrying the iotId. A task added to AppInitHelper's builder after start runs
 * immediately on the caller's thread.
 */
package com.aliyun.iot.appinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.alpha.Task;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.CustomRnActivity;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start runs its start project through AppInitHelper: ApplicationHelper's init (whose steps
 * call InitSDKTimeUtil.markTime, empty in the first commit) has registered the app's own handler of
 * plugin pages, which a panel page's RnBoneService.open reaches; a task added once the app has started runs at once on the caller's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartProjectTest {

    @Test
    public void startProjectRanAndLaterTasksRunAtOnce() throws Exception {
        assertTrue(AppInitHelper.isAppInit);
        // signed in, the plug's panel page (from its Home tab card) opens a plugin page through RnBoneService
        Cloud.reset();
        BHARootActivity panel = DevicePages.panel("Kettle Plug");
        // The second element of the argument array carries the iotId, which has to come through
        // onto the started activity's intent.
        DevicePages.callPanel(panel, "RnBoneSDK", "RnBoneService", "open", "[\"https://plugin.vapp.cloudhost.link/pluginid/12345\",{\"iotId\":\"iot-plug-1\"},{}]", "c");
        Intent intent = shadowOf(panel).getNextStartedActivity();
        assertEquals(CustomRnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("iot-plug-1", intent.getStringExtra("iotId"));

        List<Thread> ran = new ArrayList<>();
        // No looper is idled after add, so a single entry holding the test's own thread proves the
        // task ran inline during add; a plain ArrayList is enough because only this thread touches
        // it.
        AppInitHelper.getProjectBuilder().add(new Task("late") {
            @Override
            public void run() {
                ran.add(Thread.currentThread());
            }
        });
        assertEquals(1, ran.size());
        assertEquals(Thread.currentThread(), ran.get(0));
    }
}
