/*
 * Adds a compare type and compare value to the location fields and parcels them after the base
 * fields. Equality looks only at the two compare fields.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class AtmosphereHumidityAction extends AtmosphereAction{
    public String compareType;
    public String compareValue;

    /**
     * Location id and name play no part, so two humidity conditions in different locations with
     * the same comparison are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof AtmosphereHumidityAction){
            AtmosphereHumidityAction action = (AtmosphereHumidityAction) obj;
            // Appending "" turns null into the text "null", so two null fields match, and a null
            // also matches a field holding the literal string "null"; e.g. compareValue null on
            // both sides compares "null" with "null" and is true.
            if((action.compareValue+"").equals(compareValue+"") && (action.compareType+"").equals(compareType+"")){
                return true;
            }else{
               return false;
            }
        }
        return false;
    }

    public String getCompareType() {
        return compareType;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }

    @Override
    public String toString() {
        return "AtmosphereHumidityAction{" +
                "compareType='" + compareType + '\'' +
                ", compareValue='" + compareValue + '\'' +
                "} " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first because the Parcel constructor calls super(in)
        // before reading compareType and compareValue.
        super.writeToParcel(dest, flags);
        dest.writeString(this.compareType);
        dest.writeString(this.compareValue);
    }

    public AtmosphereHumidityAction() {
    }

    /**
     * Reads compareType then compareValue, matching the write order after the two location
     * strings.
     */
    public AtmosphereHumidityAction(Parcel in) {
        super(in);
        this.compareType = in.readString();
        this.compareValue = in.readString();
    }

    public static final Parcelable.Creator<AtmosphereHumidityAction> CREATOR = new Parcelable.Creator<AtmosphereHumidityAction>() {
        @Override
        public AtmosphereHumidityAction createFromParcel(Parcel source) {
            return new AtmosphereHumidityAction(source);
        }

        @Override
        public AtmosphereHumidityAction[] newArray(int size) {
            return new AtmosphereHumidityAction[size];
        }
    };
}
