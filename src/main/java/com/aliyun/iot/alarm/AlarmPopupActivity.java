/*
 * Shows an alarm as a dialog that cannot be cancelled. The alarm comes from the intent extra, or
 * else from the one saved in preferences, and the page closes at once when neither exists.
 * Pressing OK stops AlarmService, clears the saved alarm and finishes the page. PopupEvent carries
 * an alarm for whoever posts or receives it.
 */
package com.aliyun.iot.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows an alarm over the app: its title and summary, and a button that silences it (stops
 * AlarmService). The alarm comes from the intent, or else the one AlarmService saved last.
 */
public class AlarmPopupActivity extends AppCompatActivity {

    /**
     * Posted by AlarmService when an alarm arrives while the app is in the foreground.
     */
    public static class PopupEvent {
        public final Alarm alarm;

        public PopupEvent(Alarm alarm) {
            this.alarm = alarm;
        }
    }

    /**
     * Puts the alarm in the extra that onCreate reads. Android needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity from a context that is not an activity, such as a service, so the flag is
     * added only in that case.
     */
    public static void start(Context context, Alarm alarm) {
        Intent intent = new Intent(context, AlarmPopupActivity.class);
        intent.putExtra(AlarmService.ARGS_ALARM_DATA, alarm);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Alarm alarm = getIntent().getParcelableExtra(AlarmService.ARGS_ALARM_DATA);
        // An intent with no alarm falls back to the alarm held in preferences.
        if (alarm == null) {
            alarm = Alarm.readFromPreferences(getApplicationContext());
        }
        // With no alarm from either source there is nothing to show, so the page closes without a
        // dialog.
        if (alarm == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(alarm.title)
                .setMessage(alarm.summary)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The service is stopped before the saved alarm is cleared, so a later start
                    // of this page finds nothing in preferences and closes at once.
                    stopService(new Intent(getApplicationContext(), AlarmService.class));
                    Alarm.clearPreferences(getApplicationContext());
                    finish();
                })
                .show();
    }
}
