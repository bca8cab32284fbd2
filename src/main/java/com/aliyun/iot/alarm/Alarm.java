/*
 * Holds one push alarm and moves it between the places that need it. It is built from a
 * notification's extras, passed in intents as a Parcelable, and saved to or read from a private
 * SharedPreferences file. The field order written by writeToParcel must match the reads in the
 * Parcel constructor. The preferences hold at most one alarm, since each save overwrites the same
 * four keys.
 */
package com.aliyun.iot.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.TimerTask;

/**
 * An alarm carried by a push notification: its title, summary, the device it is about and the
 * name of the raw sound to ring. AlarmService rings it; the last one is kept in preferences, which
 * the popup shows when it is opened without one.
 */
public class Alarm implements Parcelable {

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_ALARM = "alarm";
    public static final String EXTRA_AUDIO = "audio";
    public static final String EXTRA_IOT_ID = "iotId";

    static final String PREFERENCES = "com.aliyun.iot.alarm";
    static final String KEY_TITLE = "title";
    static final String KEY_SUMMARY = "summary";
    static final String KEY_AUDIO = "audio";
    static final String KEY_IOT_ID = "iotId";

    public String title;
    public String summary;
    public String audio;
    public String iotId;

    /**
     * The task that stops the ringing; set by AlarmService, not parcelled.
     */
    public transient TimerTask timerTask;

    public Alarm() {
    }

    /**
     * A notification is an alarm when its extras say type "alarm"; any other notification gives
     * null.
     */
    public static Alarm fromMessageExtraMap(String title, String summary, Map<String, String> extraMap) {
        // The type check ignores case, so type "ALARM" also gives an alarm. A null map or a
        // missing type gives null. audio and iotId may be null when their keys are missing.
        if (extraMap == null || !TYPE_ALARM.equalsIgnoreCase(extraMap.get(EXTRA_TYPE))) {
            return null;
        }
        Alarm alarm = new Alarm();
        alarm.title = title;
        alarm.summary = summary;
        alarm.audio = extraMap.get(EXTRA_AUDIO);
        alarm.iotId = extraMap.get(EXTRA_IOT_ID);
        return alarm;
    }

    public static void saveInPreferences(Context context, Alarm alarm) {
        if (context == null || alarm == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read in the same process sees the save straight away. A null field removes its key,
        // and that key then reads back as null.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_TITLE, alarm.title)
                .putString(KEY_SUMMARY, alarm.summary)
                .putString(KEY_AUDIO, alarm.audio)
                .putString(KEY_IOT_ID, alarm.iotId)
                .apply();
    }

    /**
     * The alarm last saved, or null when there is none.
     */
    public static Alarm readFromPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // An alarm counts as saved when its title or summary is present. For example, one saved
        // with only audio and iotId reads as none.
        if (!sp.contains(KEY_TITLE) && !sp.contains(KEY_SUMMARY)) {
            return null;
        }
        Alarm alarm = new Alarm();
        alarm.title = sp.getString(KEY_TITLE, null);
        alarm.summary = sp.getString(KEY_SUMMARY, null);
        alarm.audio = sp.getString(KEY_AUDIO, null);
        alarm.iotId = sp.getString(KEY_IOT_ID, null);
        return alarm;
    }

    public static void clearPreferences(Context context) {
        // Clears every key in the file, so the next readFromPreferences gives null.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Reads the strings in the order writeToParcel wrote them: title, summary, audio, iotId.
     * timerTask is not read back and is null after unparcelling.
     */
    protected Alarm(Parcel in) {
        title = in.readString();
        summary = in.readString();
        audio = in.readString();
        iotId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(audio);
        dest.writeString(iotId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    @Override
    public String toString() {
        return "Alarm{title='" + title + "', summary='" + summary + "', audio='" + audio + "', iotId='"
                + iotId + "'}";
    }

}
