/*
 * Describes one home (its identifiers, address parts, room and device counts, the caller's role
 * and whether it is the current home) and lets it travel between Android components as a
 * Parcelable. An instance can be built three ways: empty and then filled through setters or
 * fields, copied field by field from a HomeModel, or read from a Parcel. writeToParcel and the
 * Parcel constructor walk the same fourteen fields in the same order, and CREATOR is the entry
 * point Android uses to rebuild instances from that stream.
 */
package com.aliyun.iot.modules.api.home.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;
import com.aliyun.iot.modules.api.model.HomeModel;

public class HomeDetailResponse extends BaseApiResponse implements Parcelable {
    public String address;
    public String city;
    public String country;
    public long createMillis;
    public boolean currentHome;
    public int deviceCnt;
    public int deviceOnlineCnt;
    public String district;
    public String homeId;
    public String locationId;
    public String myRole;
    public String name;
    public String province;
    public int roomCnt;

    /**
     * Android requires a public static field named CREATOR on every Parcelable; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates a null-filled array of the
     * requested size.
     */
    public static final Creator<HomeDetailResponse> CREATOR = new Creator<HomeDetailResponse>() {

        @Override
        public HomeDetailResponse createFromParcel(Parcel source) {
            return new HomeDetailResponse(source);
        }

        @Override
        public HomeDetailResponse[] newArray(int size) {
            return new HomeDetailResponse[size];
        }

    };

    public HomeDetailResponse() {}

    /**
     * Reads must follow writeToParcel exactly, type by type: Parcel values carry no names, so
     * swapping two reads, or adding a field on only one side, shifts every later value onto the
     * wrong field.
     */
    public HomeDetailResponse(Parcel in) {
        this.homeId = in.readString();
        this.name = in.readString();
        this.locationId = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.address = in.readString();
        this.roomCnt = in.readInt();
        this.deviceCnt = in.readInt();
        this.currentHome = in.readByte() != 0;
        this.deviceOnlineCnt = in.readInt();
        this.myRole = in.readString();
        this.createMillis = in.readLong();
    }

    /**
     * Copies each field from the model one to one; a null model throws NullPointerException on the
     * first getter call, and a field added here must also be added to both parcel methods to
     * survive parcelling.
     */
    public HomeDetailResponse(HomeModel model) {
        this.homeId = model.getHomeId();
        this.name = model.getName();
        this.locationId = model.getLocationId();
        this.country = model.getCountry();
        this.province = model.getProvince();
        this.city = model.getCity();
        this.district = model.getDistrict();
        this.address = model.getAddress();
        this.roomCnt = model.getRoomCnt();
        this.deviceCnt = model.getDeviceCnt();
        this.currentHome = model.isCurrentHome();
        this.deviceOnlineCnt = model.getDeviceOnlineCnt();
        this.myRole = model.getMyRole();
        this.createMillis = model.getCreateMillis();
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors or other special objects.
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public long getCreateMillis() {
        return createMillis;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public String getDistrict() {
        return district;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getMyRole() {
        return myRole;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public int getRoomCnt() {
        return roomCnt;
    }

    public boolean isCurrentHome() {
        return currentHome;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }

    public void setCurrentHome(boolean currentHome) {
        this.currentHome = currentHome;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRoomCnt(int roomCnt) {
        this.roomCnt = roomCnt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.homeId);
        dest.writeString(this.name);
        dest.writeString(this.locationId);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.address);
        dest.writeInt(this.roomCnt);
        dest.writeInt(this.deviceCnt);
        // Stores the boolean as byte 1 for true and 0 for false, which the readByte() != 0 test in
        // the Parcel constructor turns back into the same value.
        dest.writeByte((byte) (this.currentHome ? 1 : 0));
        dest.writeInt(this.deviceOnlineCnt);
        dest.writeString(this.myRole);
        // createMillis is written last here and read last in the Parcel constructor; a new field
        // has to take the same position on both sides.
        dest.writeLong(this.createMillis);
    }
}
