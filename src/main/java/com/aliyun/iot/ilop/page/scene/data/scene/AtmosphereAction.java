/*
 * Holds a location id and name shared by atmosphere-based actions, with accessors and Android
 * Parcel support. Subclasses extend the parcel layout by calling writeToParcel and the Parcel
 * constructor here first, so the two location strings always lead the stream.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The two location fields go through a Parcel. Each subclass writes its own fields after them and
 * has its own creator.
 */
public class AtmosphereAction extends TCA implements Parcelable{
    public String locationId;
    public String locationName;

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public String toString() {
        return "AtmosphereAction{" +
                "locationId='" + locationId + '\'' +
                ", locationName='" + locationName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes locationId then locationName; subclasses append after these, so the order here fixes
     * the offset of every subclass field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.locationId);
        dest.writeString(this.locationName);
    }

    public AtmosphereAction() {
    }

    /**
     * Reads in the same order writeToParcel wrote; swapping the two reads would swap id and name.
     */
    public AtmosphereAction(Parcel in) {
        this.locationId = in.readString();
        this.locationName = in.readString();
    }

    /**
     * Builds only a base AtmosphereAction, so a parcel written by a subclass must be read with
     * that subclass's own CREATOR to recover its extra fields.
     */
    public static final Parcelable.Creator<AtmosphereAction> CREATOR = new Parcelable.Creator<AtmosphereAction>() {
        @Override
        public AtmosphereAction createFromParcel(Parcel source) {
            return new AtmosphereAction(source);
        }

        @Override
        public AtmosphereAction[] newArray(int size) {
            return new AtmosphereAction[size];
        }
    };
}
