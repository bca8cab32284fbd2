/*
 * Runs an alarm as an Android service. starter sends an Intent carrying a parcelled Alarm; if the
 * plain start throws IllegalStateException, it retries as a foreground-service start and records
 * that in the static startForeground flag. onStartCommand saves the alarm, posts a popup event
 * when the app is in the foreground or visible, and then calls onAlarmStart. onAlarmStart loops
 * the alarm's raw audio resource, or the default sound, through a MediaPlayer and plays the
 * vibration pattern. A TimerTask scheduled for ALARM_DURATION stops the service, and onDestroy
 * then runs onAlarmStop to cancel the timer, stop vibration and release the player.
 */
package com.aliyun.iot.alarm;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.component.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the MediaPlayer callbacks itself, so the results of prepareAsync come back here:
 * onPrepared starts playback and onError resets the player.
 */
public class AlarmService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "AlarmService";

    /**
     * Only intents with this action are handled by onStartCommand; any other action falls through
     * to the superclass default.
     */
    public static final String ACTION_ALARM_START = "com.aliyun.iot.liop.action.ALARM_START";
    public static final String ACTION_ALARM_POPUP = "com.aliyun.iot.liop.action.ALARM_POPUP";
    /**
     * Extras key under which starter puts the Alarm parcelable and onStartCommand reads it back.
     */
    public static final String ARGS_ALARM_DATA = "com.aliyun.iot.liop.args.ALARM_DATA";

    /**
     * Id passed to startForeground for the notification made by builder.
     */
    public static final int ONGOING_NOTIFICATION_ID = 2;

    /**
     * Used both as the id of the channel created on API 26+ and as the channel id given to
     * Notification.Builder, so the two always match.
     */
    public static final String CHANNEL_DEFAULT_IMPORTANCE = "com.aliyun.iot.ilop.alarm";

    /**
     * 震动节奏：振动 382 毫秒，暂停 618 毫秒
     */
    public static final Rumble.RumblePattern pattern = Rumble.makePattern().beat(382).rest(618);
    /**
     * Repeat count passed to pattern.playPattern in onAlarmStart.
     */
    public static final int numberOfTimes = 0x03E7;
    /**
     * Delay before the stop task runs: 30 * 1000 = 30000 ms, i.e. 30 seconds.
     */
    public static final long ALARM_DURATION = 30 * 1000L;

    public WifiManager.WifiLock wifiLock;
    /**
     * Created on demand in onStartCommand and cancelled and nulled in onAlarmStop; a cancelled
     * Timer cannot schedule again, so the null check makes a fresh one after a stop.
     */
    public Timer timer;

    public MediaPlayer mediaPlayer = null;

    /**
     * Static so that starter, which runs before any instance exists, can tell the service it was
     * launched through startForegroundService; read in onCreate, onStartCommand and the stop task.
     */
    public static boolean startForeground = false;

    public AlarmService() {
    }

    /**
     * On API 26+ the channel must exist before a notification that names it is posted, so it is
     * created first.
     */
    private static void startForegroundCompat(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(service.getApplication());
        }
        service.startForeground(ONGOING_NOTIFICATION_ID, builder(service.getApplication()));
    }

    /**
     * Builds the minimal notification a foreground service needs: a small icon and a PendingIntent
     * wrapping an empty Intent. FLAG_IMMUTABLE is passed from API 23, where that flag exists;
     * older versions pass no flags.
     */
    private static Notification builder(Application application) {
        Intent notifyIntent = new Intent();
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(application, 0,
                    notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(application, 0,
                    notifyIntent, 0);
        }
        // The Builder constructor taking a channel id exists only from API 26; older versions use
        // the channel-less one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(application, CHANNEL_DEFAULT_IMPORTANCE)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.alicloud_notification_smallicon)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            return new Notification.Builder(application)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.alicloud_notification_smallicon)
                    .setContentIntent(pendingIntent)
                    .build();
        }
    }

    @RequiresApi(26)
    private static void createNotificationChannel(Application application) {
        String name = "alarm-channel";
        // Minimum importance, secret lockscreen visibility, and no badge, lights or vibration keep
        // the required notification unobtrusive; the alarm's vibration comes from Rumble, not from
        // this channel.
        int importance = NotificationManager.IMPORTANCE_MIN;
        NotificationChannel channel = new NotificationChannel(CHANNEL_DEFAULT_IMPORTANCE, name, importance);
        // Configure the notification channel.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setShowBadge(false);
        channel.enableLights(false);
        channel.enableVibration(false);
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The Alarm travels as a Parcelable in the extras bundle. When startService throws
     * IllegalStateException because a background start is not allowed, the flag is set and
     * startForegroundService is used instead, which obliges the service to call startForeground
     * soon after.
     */
    public static void starter(Context context, @NonNull Alarm alarm) {
        Intent broadcastIntent = new Intent(context.getApplicationContext(), AlarmService.class);
        broadcastIntent.setAction(ACTION_ALARM_START);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ALARM_DATA, alarm);
        broadcastIntent.putExtras(bundle);
        try {
            // Cleared before each attempt so that an earlier foreground start does not carry over
            // to this one.
            startForeground = false;
            context.startService(broadcastIntent);
        } catch (IllegalStateException e) {
            ALog.w(TAG, "the app must call that service's startForeground() method or service'll be destroyed.");
            startForeground = true;
            ContextCompat.startForegroundService(context, broadcastIntent);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;//绑定Service时才有作用
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This reads the flag set by starter just before the start call, so it only holds for the
        // instance created by that call; a service already running calls it in onStartCommand.
        if (startForeground) {
            startForegroundCompat(this);
        }

        Rumble.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Doing the cleanup here covers both the stopSelf from the timer task and any other
        // destruction of the service.
        onAlarmStop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Also runs on repeat starts of a service that is already running, where onCreate is not
        // called again.
        if (startForeground) {
            startForegroundCompat(this);
        }

        // A null intent can arrive when the system restarts the service; such calls, and intents
        // without an action, only get the superclass default.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        ALog.d(TAG, "onStartCommand: " + intent.getAction());

        if (ACTION_ALARM_START.equals(intent.getAction())) {
            if (intent.getExtras() != null && intent.getExtras().getParcelable(ARGS_ALARM_DATA) != null) {

                Alarm alarm = intent.getExtras().getParcelable(ARGS_ALARM_DATA);

                // Stored before the foreground check, so the alarm is persisted whether or not a
                // popup event is posted.
                Alarm.saveInPreferences(getApplicationContext(), alarm);

                if (!foregrounded()) {
                    ALog.w(TAG, "app in background, dialog will show later");
                } else {
                    ALog.w(TAG, "app in foreground, send a event to home activity");
                    EventBus.getDefault().post(new AlarmPopupActivity.PopupEvent(alarm));
                }

                if (this.timer == null) {
                    this.timer = new Timer();
                }
                // Each alarm gets a new TimerTask because a TimerTask can be scheduled only once.
                alarm.timerTask = createStopTask();

                // Exceptions from playback setup are logged and not rethrown, so onStartCommand
                // still returns normally.
                try {
                    onAlarmStart(alarm);
                } catch (Exception e) {
                    ALog.e(TAG, "onAlarmStart", e);
                }
            } else {
                ALog.w(TAG, "alarm is null, just bailed");
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Order matters. The player must exist before updateAudioDataSource resets it, and Rumble.stop
     * clears a pattern left from an earlier alarm before the new one plays. The 30 s countdown is
     * scheduled last, after audio preparation has been requested.
     */
    private void onAlarmStart(@NonNull Alarm alarm) {
        ALog.d(TAG, "onAlarmStart: ");
        if (this.mediaPlayer == null)
            initializeMediaPlayer();
        updateAudioDataSource(alarm.audio);
        Rumble.stop();
        pattern.playPattern(numberOfTimes);
        timer.schedule(alarm.timerTask, ALARM_DURATION);
    }

    /**
     * Each resource is null-checked, so this also works when no alarm ever started; the timer and
     * player are nulled so that a later start recreates them.
     */
    private void onAlarmStop() {
        Log.d(TAG, "onAlarmStop: ");
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        //Make sure we stop any audio/vibrations left
        Rumble.stop();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.wifiLock != null) {
            this.wifiLock.release();
        }
    }

    /**
     * Looping keeps the sound going until the player is released. The partial wake lock keeps the
     * CPU running during playback while the screen is off.
     */
    private void initializeMediaPlayer() {
        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(true);
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * Runs on the Timer thread. stopForeground(true) also removes the notification when the
     * service was started in the foreground; stopSelf then leads to onDestroy and onAlarmStop.
     */
    private TimerTask createStopTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (startForeground) {
                    AlarmService.this.stopForeground(true);
                }
                stopSelf();
            }
        };
    }

    /**
     * Creates a full-mode Wi-Fi lock tagged device_alarm_lock; onAlarmStop releases it when the
     * field is set.
     */
    private void acquireWifiLock() {
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "device_alarm_lock");
        wifiLock.acquire();
    }

    /**
     * Plays the bundled R.raw.alarm sound; playback begins in onPrepared once prepareAsync
     * completes.
     */
    private void playDefaultAudioDataSource() {
        try {
            // 默认的闹钟声音
            final AssetFileDescriptor afd = getApplication().getResources()
                    .openRawResourceFd(R.raw.alarm);
            this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getDeclaredLength());
            this.mediaPlayer.prepareAsync();
        } catch (Exception ex) {
        }
    }

    /**
     * Reset returns the player to the idle state that setDataSource requires, and looping is set
     * again because reset clears it. The name is looked up as a raw resource in this package; an
     * empty name or a lookup result of 0 selects the default sound. For example, the name "bell"
     * plays R.raw.bell when that resource exists, and R.raw.alarm otherwise.
     */
    private void updateAudioDataSource(String audioName) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
        }

        AssetFileDescriptor afd = null;
        if (!TextUtils.isEmpty(audioName)) {
            int result = getApplication().getResources().getIdentifier(audioName, "raw", getPackageName());
            // 找不到指定的音频资源时使用默认声音
            if (result != 0) {
                afd = getApplication().getResources().openRawResourceFd(result);
            }
        }

        //区分指定和未指定音频
        if (null != afd) {
            try {
                this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getDeclaredLength());

                //considering preparing happen in async thread.
                this.mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // When the chosen resource cannot be set as the data source, the default sound is
                // tried instead.
                playDefaultAudioDataSource();
                ALog.e(TAG, "the file you are referencing might not exist: " + audioName, e);
            }
        } else {
            playDefaultAudioDataSource();
        }
    }

    /**
     * Reads this process's importance. Foreground and visible both count, so an app whose activity
     * is visible but not focused still gets the in-app popup event.
     */
    public boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The MediaPlayer has moved to the Error state, must be reset!
        ALog.d(TAG, "onError: ");
        // Reset moves the player from Error back to Idle. Returning false means the framework then
        // calls an OnCompletionListener, and none is set here.
        if (mp != null)
            mp.reset();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ALog.d(TAG, "onPrepared: ");
        // Starts playback once asynchronous preparation finishes; looping was set earlier, so the
        // sound repeats until the player is released.
        if (mp != null)
            mp.start();
    }
}
