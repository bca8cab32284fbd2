/*
 * Carries one rhythm frame for a light: the color as Hue, Saturation and Value, the light and mode
 * durations, the audio frequency array, and the target device or group. The controllers read the
 * color and mode fields to build a service call. json() renders the frequencies, the target and,
 * for rhythmic taps, the color.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrequencyEvent implements AbstractEvent {

    public static final String NAME = "BoneRhythmFrequencyNotify";

    /**
     * Parcelable holder for ModeDuration. The parcel carries only that one int.
     */
    public static class ModeParam implements Parcelable {

        public int ModeDuration = 0;

        public ModeParam() {}

        public ModeParam(Parcel source) {
            ModeDuration = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(ModeDuration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ModeParam> CREATOR = new Parcelable.Creator() {
            public ModeParam readFromParcel(Parcel source) {
                return new ModeParam(source);
            }

            public ModeParam[] newModeParamArray(int size) {
                return new ModeParam[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return readFromParcel(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newModeParamArray(size);
            }
        };
    }

    public int Hue;

    public int Saturation;

    public int Value;

    public int LightDuration;

    public int Mode;
    /**
     * Starts non-null, so the controllers include a ModeParam struct unless a caller sets it to
     * null.
     */
    public ModeParam ModeParam = new ModeParam();

    // Light duration applies only to mode 0; mode 2 carries no mode duration
    public void setMode(int mode, int duration) {
        this.Mode = mode;

        // For example, setMode(0, 30) gives LightDuration 30 and ModeDuration 30, setMode(1, 30)
        // gives 0 and 30, and setMode(2, 30) gives 0 and 0.
        if (mode == 0) {
            this.LightDuration = duration;
        } else {
            this.LightDuration = 0;
        }

        if (this.ModeParam == null) {
            this.ModeParam = new ModeParam();
        }

        if (mode == 2) {
            this.ModeParam.ModeDuration = 0;
        } else {
            this.ModeParam.ModeDuration = duration;
        }
    }

    public int getMode() {
        return Mode;
    }

    public int[] frequencyData;
    public boolean isRhythmicTap;
    public int channelStrategy;
    public String iotId;
    public String groupId;
    public String controlMode;

    @Override
    public JSONObject json() {
        JSONObject event = new JSONObject();
        try {
            JSONArray frequencies = new JSONArray();
            // frequencyData must be set before json() is called. A null array throws inside the
            // try, and the result then holds only "message".
            for (int frequency : frequencyData) {
                frequencies.put(frequency);
            }

            // iotId and groupId are checked separately, so the JSON may carry both targets, one,
            // or neither. channelStrategy goes out only with iotId, and controlMode only with
            // groupId.
            if (!TextUtils.isEmpty(this.iotId)) {
                event.put("iotId", iotId);
                event.put("channelStrategy", this.channelStrategy);
            }

            if (!TextUtils.isEmpty(this.groupId)) {
                event.put("groupId", groupId);
                event.put("controlMode", controlMode);
            }

            event.put("frequencyArray", frequencies);

            // Mode and ModeParam never appear in the JSON.
            if (this.isRhythmicTap) {
                JSONObject color = new JSONObject();
                color.put("Hue", Hue);
                color.put("Saturation", Saturation);
                color.put("Value", Value);
                color.put("LightDuration", LightDuration);
                event.put("color", color);
            }
        } catch (Exception e) {
            try {
                event.put("message", e.getLocalizedMessage());
            } catch (JSONException ignored) {
            }
        }

        return event;
    }

    @Override
    public String name() {
        return NAME;
    }
}
