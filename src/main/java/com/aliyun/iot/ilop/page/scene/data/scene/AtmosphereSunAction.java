/*
 * Adds a sun status to the location fields, with SUNRISE and SUNSET as the named values, and
 * parcels it after the base fields. Equality looks only at the sun status.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class AtmosphereSunAction extends AtmosphereAction{
    /**
     * These two constants are the sunStatus values the class names; setSunStatus itself accepts
     * any string.
     */
    public static final String SUNRISE = "SUNRISE";
    public static final String SUNSET = "SUNSET";
    public String sunStatus;

    /**
     * Only sunStatus is compared, so the location fields are ignored; this object's sunStatus must
     * be non-null, while a null on the other side simply gives false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof AtmosphereSunAction){
            AtmosphereSunAction action = (AtmosphereSunAction) obj;
            if(sunStatus.equals(action.getSunStatus())){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public String getSunStatus() {
        return sunStatus;
    }

    public void setSunStatus(String sunStatus) {
        this.sunStatus = sunStatus;
    }

    @Override
    public String toString() {
        return "AtmosphereSunAction{" +
                "sunStatus='" + sunStatus + '\'' +
                "} " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base location strings go first so the Parcel constructor's super(in) reads them before
        // sunStatus.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sunStatus);
    }

    public AtmosphereSunAction() {
    }

    public AtmosphereSunAction(Parcel in) {
        super(in);
        this.sunStatus = in.readString();
    }

    public static final Parcelable.Creator<AtmosphereSunAction> CREATOR = new Parcelable.Creator<AtmosphereSunAction>() {
        @Override
        public AtmosphereSunAction createFromParcel(Parcel source) {
            return new AtmosphereSunAction(source);
        }

        @Override
        public AtmosphereSunAction[] newArray(int size) {
            return new AtmosphereSunAction[size];
        }
    };
}
