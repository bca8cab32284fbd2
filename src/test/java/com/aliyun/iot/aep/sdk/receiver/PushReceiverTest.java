/*
 * Feeds PushReceiver notification intents whose extra map decides what happens: an alarm starts
 * AlarmService carrying an Alarm built from the push, and any push asks the stubbed cloud for the
 * unread count and sets the app's badge. The badge shows up as content-resolver inserts holding
 * the package name and badgeCount, which awaitInserts polls for because the count is fetched off
 * the main thread. setUp resets the cloud stub to its seed and sets the device manufacturer, and
 * the badge checks depend on both. The badge query is held back for 5 s after the last one, so the
 * test moves BadgeManager's last query time back to get a second insert.
 */
package com.aliyun.iot.aep.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.alarm.Alarm;
import com.aliyun.iot.alarm.AlarmService;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.utils.BadgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** Alarm pushes: a pushed notification starts the alarm service and sets the unread badge from the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AApplication.class)
public class PushReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        // Back to the seed, which holds one unread message, so the first badge count is 1.
        Cloud.reset();
        app = RuntimeEnvironment.getApplication();
        // The manufacturer is set before any push, since the badge inserts checked below depend on
        // it.
        ShadowBuild.setManufacturer("samsung");
    }

    /**
     * Builds the arrived-notification intent with a fixed title and summary; extraMap is the JSON
     * text that sets the push's type and data.
     */
    private static Intent notification(String extraMap) {
        Intent intent = new Intent(MessageReceiver.ACTION_NOTIFICATION_ARRIVED);
        intent.putExtra(MessageReceiver.EXTRA_TITLE, "Smoke");
        intent.putExtra(MessageReceiver.EXTRA_SUMMARY, "Kitchen smoke detected");
        intent.putExtra(MessageReceiver.EXTRA_MAP, extraMap);
        return intent;
    }

    /**
     * Polls up to 1500 times 20 ms, about 30 s, idling the main looper each pass, and returns all
     * inserts so far even when fewer than count arrived; callers check the size themselves. An
     * interrupt ends the wait early and sets the interrupt flag again.
     */
    private List<ShadowContentResolver.InsertStatement> awaitInserts(int count) {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        for (int i = 0; i < 1500 && resolver.getInsertStatements().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return resolver.getInsertStatements();
    }

    @Test
    public void notificationsStartTheAlarmAndSetTheBadge() {
        // An alarm push naming a device and carrying notification id 42.
        new PushReceiver().onReceive(app, notification("{\"type\":\"alarm\",\"iotId\":\"iot-sensor-1\",\"_ALIYUN_NOTIFICATION_ID_\":\"42\"}"));

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(AlarmService.ACTION_ALARM_START, started.getAction());
        // The Alarm in the started service's extras takes its title from the push title and its
        // iotId from the extra map.
        Alarm alarm = started.getExtras().getParcelable(AlarmService.ARGS_ALARM_DATA);
        assertEquals("Smoke", alarm.title);
        assertEquals("iot-sensor-1", alarm.iotId);

        // the seed holds one unread message
        List<ShadowContentResolver.InsertStatement> inserts = awaitInserts(1);
        assertEquals(1, inserts.size());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(app.getPackageName(), values.getAsString("package"));
        assertEquals(Integer.valueOf(1), values.getAsInteger("badgeCount"));

        // a notification that is no alarm starts no service, and within 5 s the badge is not queried again
        new PushReceiver().onReceive(app, notification("{\"type\":\"share\"}"));
        // null means the share push started no service at all.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1 because this push arrived within 5 s of the last badge query.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        // once those 5 s are over, the next push sets the badge again
        BadgeManager.getBadgeManager().setLastQueryTime(System.currentTimeMillis() - 6000);
        new PushReceiver().onReceive(app, notification("{\"type\":\"share\"}"));
        // Waits for the second insert, since the new query runs off the main thread.
        assertEquals(2, awaitInserts(2).size());
    }
}
