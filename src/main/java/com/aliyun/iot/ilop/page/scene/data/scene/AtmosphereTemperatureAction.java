/*
 * Adds compare type, compare value and unit type to the location fields, parcelling them after the
 * base fields in that order. Equality compares those three fields with null-tolerant checks and
 * ignores location.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Objects;

public class AtmosphereTemperatureAction extends AtmosphereAction{
    public String compareType;
    public String compareValue;
    public String unitType;

    /**
     * Objects.equals treats two nulls as equal and a null against a value as unequal, so no field
     * has to be set first; e.g. compareType "gt" and "gt", compareValue null and null, unitType
     * "C" and "F" gives false on the unit alone.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof AtmosphereTemperatureAction){
            AtmosphereTemperatureAction other = (AtmosphereTemperatureAction) obj;
            // Location id and name are not part of the comparison, so identical thresholds at
            // different locations are equal.
            return Objects.equals(compareType, other.compareType)
                    && Objects.equals(compareValue, other.compareValue)
                    && Objects.equals(unitType, other.unitType);
        }
        return false;
    }

    public String getCompareType() {
        return compareType;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    @Override
    public String toString() {
        return "AtmosphereTemperatureAction{" +
                "compareType='" + compareType + '\'' +
                ", compareValue='" + compareValue + '\'' +
                ", unitType='" + unitType + '\'' +
                "} " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three fields follow the two base strings; the Parcel constructor reads them in this
        // same order, so adding a field means appending it in both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.compareType);
        dest.writeString(this.compareValue);
        dest.writeString(this.unitType);
    }

    public AtmosphereTemperatureAction() {
    }

    /**
     * super(in) must run first to consume the location strings, then compareType, compareValue and
     * unitType are read in write order.
     */
    public AtmosphereTemperatureAction(Parcel in) {
        super(in);
        this.compareType = in.readString();
        this.compareValue = in.readString();
        this.unitType = in.readString();
    }

    public static final Parcelable.Creator<AtmosphereTemperatureAction> CREATOR = new Parcelable.Creator<AtmosphereTemperatureAction>() {
        @Override
        public AtmosphereTemperatureAction createFromParcel(Parcel source) {
            return new AtmosphereTemperatureAction(source);
        }

        @Override
        public AtmosphereTemperatureAction[] newArray(int size) {
            return new AtmosphereTemperatureAction[size];
        }
    };
}
