/*
 * One Robolectric test follows an alarm push from its extras to its popup.
 * Alarm.fromMessageExtraMap builds the alarm and AlarmService.starter sends the start intent. The
 * service, run through ServiceController, saves the alarm to preferences, starts the player, the
 * vibrator and a timer whose task stops the service, and launches AlarmPopupActivity from the
 * backgrounded MainActivity. The popup's positive button then stops the service, and destroy
 * clears the player and timer. The ShadowMediaPlayer provider has to be set before the service
 * creates its player.
 */
package com.aliyun.iot.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/** Alarm pushes: an alarm notification rings (sound and vibration), is kept for the popup, pops up from the main screen also when another page covers it, and stops. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    /**
     * The alarm takes its iotId from this map, which the test later reads back from the saved
     * copy.
     */
    private static Map<String, String> extras(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("iotId", "iot-sensor-1");
        return map;
    }

    @Test
    public void alarmNotificationRingsIsKeptAndPopsUpOverTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // another page (a device's panel, the messages) covers the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().get();
        Alarm alarm = Alarm.fromMessageExtraMap("Smoke", "Kitchen smoke detected", extras("alarm"));
        assertNotNull(alarm);

        AlarmService.starter(app, alarm);
        // starter only requests a service start; the test builds the service from that same
        // recorded intent, so the action and extras it checks are what the service receives.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.ACTION_ALARM_START, started.getAction());

        // the host's player knows no sound file: every source is a 30 s sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ServiceController<AlarmService> controller = Robolectric.buildService(AlarmService.class, started).create();
        // Start flags 0 and start id 1 deliver the intent as a first, normal start.
        controller.startCommand(0, 1);
        AlarmService service = controller.get();

        // The alarm has been persisted by the time the start command returns, which is what the
        // popup later depends on.
        Alarm saved = Alarm.readFromPreferences(app);
        assertEquals("Smoke", saved.title);
        assertEquals("iot-sensor-1", saved.iotId);
        assertNotNull(service.mediaPlayer);
        assertNotNull(service.timer);
        // left ringing, it stops itself 30 s after it started (its stop task, run here instead of waiting)
        assertEquals(30000.0, alarm.timerTask.scheduledExecutionTime() - System.currentTimeMillis(), 2000.0);
        alarm.timerTask.run();
        assertTrue(shadowOf(service).isStoppedBySelf());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        long[] pattern = shadowOf(vibrator).getPattern();
        // An Android vibration pattern starts with a delay and then alternates on and off
        // durations; here a 0 ms delay, then 382 on, 618 off and 382 on, with numberOfTimes on/off
        // pairs in total.
        assertEquals(1 + 2 * AlarmService.numberOfTimes, pattern.length);
        assertArrayEquals(new long[]{0, 382, 618, 382}, java.util.Arrays.copyOf(pattern, 4));
        // Draining posted main-looper work comes before the isPlaying and started-activity checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.mediaPlayer.isPlaying());
        // The popup is started from the main activity's context, so it is recorded on that
        // activity's shadow rather than on the application's.
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Smoke", ((Alarm) popup.getParcelableExtra(AlarmService.ARGS_ALARM_DATA)).title);
        // the popup shows the alarm; its button silences it
        Robolectric.buildActivity(AlarmPopupActivity.class, popup).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Smoke", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to a stopService call for AlarmService.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        controller.destroy();
        // Destroying the service releases the player and timer fields and ends the vibration.
        assertNull(service.mediaPlayer);
        assertNull(service.timer);
        assertTrue(!shadowOf(vibrator).isVibrating());
    }
}
