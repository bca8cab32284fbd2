/*
 * Makes the SDK's HomeModel transferable between Android components: it is Parcelable through a
 * fixed field order and also Serializable. A HomeModel can be copied into a HomeData, and the
 * Parcel constructor rebuilds one from writeToParcel's output. Equality depends only on homeId and
 * name.
 */
package com.aliyun.iot.ilop.page.device.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.aliyun.iot.modules.api.model.HomeModel;

import java.io.Serializable;

public class HomeData extends HomeModel implements Serializable, Parcelable {


    public HomeData() {
    }

    /**
     * Used by the Android framework to rebuild HomeData instances from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<HomeData> CREATOR = new Creator<HomeData>() {
        @Override
        public HomeData createFromParcel(Parcel source) {
            return new HomeData(source);
        }

        @Override
        public HomeData[] newArray(int size) {
            return new HomeData[size];
        }
    };

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (HomeData.class != obj.getClass()) {
            return false;
        }
        HomeData temp = (HomeData) obj;
        if (!temp.getHomeId().equals(this.getHomeId())) {
            return false;
        }
        if (!temp.getName().equals(this.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getHomeId());
        dest.writeString(getName());
        dest.writeString(getLocationId());
        dest.writeString(getCountry());
        dest.writeString(getProvince());
        dest.writeString(getCity());
        dest.writeString(getDistrict());
        dest.writeString(getAddress());
        dest.writeInt(getRoomCnt());
        dest.writeInt(getDeviceCnt());
        // Parcel here stores the boolean as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isCurrentHome() ? 1 : 0));
        dest.writeInt(getDeviceOnlineCnt());
    }

    /**
     * Copies all twelve properties of the given model one by one; a null model throws.
     */
    public HomeData(HomeModel model) {
        setAddress(model.getAddress());
        setCity(model.getCity());
        setCountry(model.getCountry());
        setCurrentHome(model.isCurrentHome());
        setDeviceCnt(model.getDeviceCnt());
        setDeviceOnlineCnt(model.getDeviceOnlineCnt());
        setDistrict(model.getDistrict());
        setHomeId(model.getHomeId());
        setLocationId(model.getLocationId());
        setName(model.getName());
        setProvince(model.getProvince());
        setRoomCnt(model.getRoomCnt());
    }

    public HomeData(Parcel in) {
        setHomeId(in.readString());
        setName(in.readString());
        setLocationId(in.readString());
        setCountry(in.readString());
        setProvince(in.readString());
        setCity(in.readString());
        setDistrict(in.readString());
        setAddress(in.readString());
        setRoomCnt(in.readInt());
        setDeviceCnt(in.readInt());
        // Any non-zero byte reads back as true.
        setCurrentHome(in.readByte() != 0);
        setDeviceOnlineCnt(in.readInt());
    }
}
