package com.aliyun.iot.appinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.alpha.Task;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.CustomRnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start runs its start project through AppInitHelper: ApplicationHelper's init (whose steps
 * call InitSDKTimeUtil.markTime, empty in the first commit) has registered the app's own handler of
 * plugin pages; a task added once the app has started runs at once on the caller's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartProjectTest {

    @Test
    public void startProjectRanAndLaterTasksRunAtOnce() {
        assertTrue(AppInitHelper.isAppInit);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extra = new Bundle();
        extra.putString("iotId", "iot-plug-1");
        Router.getInstance().toUrl(from, "https://plugin.vapp.cloudhost.link/pluginid/12345", extra);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CustomRnActivity.class.getName(), intent.getComponent().getClassName());

        List<Thread> ran = new ArrayList<>();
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
