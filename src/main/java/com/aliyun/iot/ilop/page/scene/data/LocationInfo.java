/*
 * Parcelable record of a location: its id and name plus city, administrative area, country name
 * and country id, all strings. writeToParcel writes the six fields in declaration order, the
 * Parcel constructor reads them back in that same order, and CREATOR calls that constructor.
 * Because every field is a string, reordering one side would not throw; it would put each value
 * into the wrong field. toString prints all six fields.
 */
package com.aliyun.iot.ilop.page.scene.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {
    public String locationId;

    public String locationName;

    public String cityName;

    public String administrativeAreaName;

    public String countryName;

    public String countryId;

    /**
     * Leaves all six fields null, to be filled through the setters or public fields.
     */
    public LocationInfo() {
    }

    public String getAdministrativeAreaName() {
        return administrativeAreaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setAdministrativeAreaName(String administrativeAreaName) {
        this.administrativeAreaName = administrativeAreaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "locationId='" + locationId + '\'' +
                ", locationName='" + locationName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", administrativeAreaName='" + administrativeAreaName + '\'' +
                ", countryName='" + countryName + '\'' +
                ", countryId='" + countryId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.locationId);
        dest.writeString(this.locationName);
        dest.writeString(this.cityName);
        dest.writeString(this.administrativeAreaName);
        dest.writeString(this.countryName);
        dest.writeString(this.countryId);
    }

    /**
     * Must mirror writeToParcel field for field. For example, if countryId were written before
     * countryName, a parceled LocationInfo would come back with those two values swapped.
     */
    public LocationInfo(Parcel in) {
        this.locationId = in.readString();
        this.locationName = in.readString();
        this.cityName = in.readString();
        this.administrativeAreaName = in.readString();
        this.countryName = in.readString();
        this.countryId = in.readString();
    }

    /**
     * Static CREATOR field required by Parcelable so Android can rebuild instances. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel source) {
            return new LocationInfo(source);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
