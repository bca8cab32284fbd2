/*
 * A time action with no fields of its own, told apart from its parent by type: it compares cron
 * strings only against other instances of this class, prints under its own name and uses its own
 * CREATOR over the parent's parcel layout.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class TimePeriodAction extends TimeAction implements Parcelable {

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only instances of this class can match; a plain TimeAction with the same cron gives
        // false here.
        if(obj instanceof TimePeriodAction){
            TimePeriodAction action = (TimePeriodAction) obj;
            // The argument's cron must be non-null; cronType and timezoneID do not take part.
            if(action.cron.equals(cron)){
                return true;
            }else {
                return false;
            }
        }
        return false;

    }

    @Override
    public String toString() {
        // Reuses the parent's text and swaps the class name, e.g. "TimeAction{cronType='x', ...}"
        // becomes "TimePeriodAction{cronType='x', ...}"; any other occurrence of "TimeAction" in
        // the field values would be replaced too.
        return super.toString().replace("TimeAction", "TimePeriodAction");
    }

    public TimePeriodAction() {
    }

    /**
     * Reads the parent's three strings; nothing extra is parcelled since writeToParcel is
     * inherited unchanged.
     */
    public TimePeriodAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TimePeriodAction> CREATOR = new Parcelable.Creator<TimePeriodAction>() {
        @Override
        public TimePeriodAction createFromParcel(Parcel source) {
            return new TimePeriodAction(source);
        }

        @Override
        public TimePeriodAction[] newArray(int size) {
            return new TimePeriodAction[size];
        }
    };
}
