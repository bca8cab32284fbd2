/*
 * Service that owns a single MusicRhythmThread and switches its ongoing notification by intent
 * action. A start creates the thread once per service instance, then shows or drops the
 * notification depending on whether the app is in front. A pause stops recording, and the
 * background and foreground actions only show or remove the notification. On destroy it stops the
 * thread and reports the outcome as a RecordStopper on RhythmSDK.eventBus.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.rhythm.events.RecordStopper;
import com.aliyun.alink.linksdk.rhythm.thread.MusicRhythmThread;
import com.aliyun.alink.linksdk.tools.ALog;

public class RhythmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system restarts a sticky service with a null intent; null or unknown actions fall to
        // the default result.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        ALog.d(TAG, "Service#onStartCommand: " + intent.getAction());
        switch (intent.getAction()) {
            case ACTION_START:
                // A repeated start keeps the running thread instead of starting a second one.
                if (musicRhythmThread == null) {
                    musicRhythmThread = new MusicRhythmThread();
                    musicRhythmThread.start();
                }

                // The default is true, so a start without this extra removes any notification
                // instead of posting one.
                boolean isForeground = intent.getBooleanExtra(ARGS_IN_FOREGROUND, true);
                if (isForeground) {
                    stopForeground(true);
                } else {
                    startNotification(intent.getStringExtra(DummyRNActivity.ARGS_PK), intent.getStringExtra(DummyRNActivity.ARGS_IOT_ID));
                }
                return START_STICKY;
            case ACTION_PAUSE:
                if (musicRhythmThread != null) {
                    // The thread object is kept, so a later ACTION_START finds it non-null and
                    // does not create a new one.
                    musicRhythmThread.setRecording(false);
                }
                stopForeground(true);
                return START_STICKY;
            case ACTION_IN_BACKGROUND:
                startNotification(intent.getStringExtra(DummyRNActivity.ARGS_PK), intent.getStringExtra(DummyRNActivity.ARGS_IOT_ID));
                return START_STICKY;
            case ACTION_IN_FOREGROUND:
                stopForeground(true);
                return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Both ids may be null; they pass through to DummyRNActivity, which then only logs a warning
     * when the notification is tapped.
     */
    private void startNotification(@Nullable String pk, @Nullable String iotId) {
        ALog.w(TAG, "startNotification: pk:" + pk + ", iotId: " + iotId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createNotificationChannel(getApplication());
        }
        
        Intent intent = new Intent(getApplicationContext(), DummyRNActivity.class);
        // NEW_TASK is needed because the activity is launched from a service context outside any
        // activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DummyRNActivity.ARGS_PK, pk);
        intent.putExtra(DummyRNActivity.ARGS_IOT_ID, iotId);

        // Reusing ONGOING_NOTIFICATION_ID replaces the same notification rather than stacking new
        // ones.
        startForeground(ONGOING_NOTIFICATION_ID, NotificationHelper.buildNotification(getApplication(), intent));
    }

    private MusicRhythmThread musicRhythmThread = null;

    public static final String TAG = "RhythmNative";

    private static final int ONGOING_NOTIFICATION_ID = 2;

    public static final String ARGS_IN_FOREGROUND = ".linksdk.rhythm.RhythmService.args.foreground";

    public static final String ACTION_START = ".rhythm.RhythmService.action.start";

    public static final String ACTION_PAUSE = ".linksdk.rhythm.RhythmService.action.pause";

    public static final String ACTION_UPDATE = ".linksdk.rhythm.RhythmService.action.update";

    public static final String ACTION_IN_FOREGROUND = ".linksdk.rhythm.RhythmService.action.foreground";

    public static final String ACTION_IN_BACKGROUND = ".linksdk.rhythm.RhythmService.action.background";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away from recents stops the service, which leads into onDestroy.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ALog.d(TAG, "Service#onDestroy: ");
        if (musicRhythmThread != null) {
            try {
                musicRhythmThread.stopRecording();
                musicRhythmThread.interrupt();
                musicRhythmThread = null;
                RhythmSDK.eventBus.post(new RecordStopper(true, "Service#onDestroy"));
            } catch (Exception e) {
                ALog.e(TAG, e.getLocalizedMessage());
                // Any exception while stopping is reported as an unsuccessful RecordStopper
                // carrying its message.
                RhythmSDK.eventBus.post(new RecordStopper(false, e.getLocalizedMessage()));
            }
        } else {
            // A success event is still posted, so listeners get an answer even when no thread was
            // ever started.
            RhythmSDK.eventBus.post(new RecordStopper(true, "can't find music rhythm thread"));
        }
    }
}
