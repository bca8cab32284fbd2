/*
 * Holds a cron expression with its cron type and a timezone id, compared by the cron string alone
 * and parcelled as three strings. A subclass reuses this layout and its Parcel constructor
 * unchanged.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class TimeAction extends TCA implements Parcelable{

    public String cronType;
    public String cron;
    public String timezoneID;

    /**
     * cronType and timezoneID are ignored, so the same cron in different timezones is equal; the
     * argument's cron must be non-null.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof TimeAction) {
            TimeAction action = (TimeAction) obj;
            if (action.cron.equals(cron)) {
                return true;
            }
        }
        return false;

    }

    public String getCron() {
        return cron;
    }

    public String getCronType() {
        return cronType;
    }

    public String getTimezoneID() {
        return timezoneID;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public void setCronType(String cronType) {
        this.cronType = cronType;
    }

    public void setTimezoneID(String timezoneID) {
        this.timezoneID = timezoneID;
    }

    @Override
    public String toString() {
        return "TimeAction{" +
                "cronType='" + cronType + '\'' +
                ", cron='" + cron + '\'' +
                ", timezoneID='" + timezoneID + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order cronType, cron, timezoneID; the Parcel constructor and any subclass that reads through
     * super(in) depend on this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cronType);
        dest.writeString(this.cron);
        dest.writeString(this.timezoneID);
    }

    public TimeAction() {
    }

    /**
     * Reads the three strings back in write order; a subclass adding fields would read them after
     * this call.
     */
    public TimeAction(Parcel in) {
        this.cronType = in.readString();
        this.cron = in.readString();
        this.timezoneID = in.readString();
    }

    public static final Parcelable.Creator<TimeAction> CREATOR = new Parcelable.Creator<TimeAction>() {
        @Override
        public TimeAction createFromParcel(Parcel source) {
            return new TimeAction(source);
        }

        @Override
        public TimeAction[] newArray(int size) {
            return new TimeAction[size];
        }
    };
}
