package com.aliyun.iot.deviceadd.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

/**
 *  当前添加的设备
 *      通过 Intent 传递使用
 *
 */
public class DeviceAddInfo implements Parcelable {
    public String deviceName;
    public String deviceImg;
    public List<DeviceFindData> findDataList;
    public boolean isMesh;


    public DeviceAddInfo(){

    }

    /**
     * Called to determine the bit mask for classifying {@link Parcelable} objects.
     * See description for details.
     *
     * @return a bitmask indicating the set of special object types marshalled by this
     * {@link Parcelable} object instance.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    /**
     * Flatten this object in to a {@link Parcel}.
     *
     * @param dest  The {@link Parcel} in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: name, list, image, mesh
        // flag. Any reordering or new field has to be changed in both places.
        dest.writeString(this.deviceName);
        dest.writeTypedList(this.findDataList);
        dest.writeString(this.deviceImg);
        // A boolean is written as one byte, 1 or 0, and read back as true for any non-zero value.
        dest.writeByte((byte) (isMesh ? 1 : 0));
    }

    public DeviceAddInfo(Parcel in) {
        this.deviceName = in.readString();
        // createTypedArrayList gives back null when writeTypedList was given a null list, so a
        // null list survives the round trip.
        this.findDataList = in.createTypedArrayList(DeviceFindData.CREATOR);
        this.deviceImg = in.readString();
        this.isMesh = in.readByte() != 0;
    }

    public static final Creator<DeviceAddInfo> CREATOR = new Creator<DeviceAddInfo>() {
        @Override
        public DeviceAddInfo createFromParcel(Parcel source) {
            return new DeviceAddInfo(source);
        }

        @Override
        public DeviceAddInfo[] newArray(int size) {
            return new DeviceAddInfo[size];
        }
    };

    public String getDeviceImg() {
        return deviceImg;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceImg(String deviceImg) {
        this.deviceImg = deviceImg;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public List<DeviceFindData> getFindDataList() {
        return findDataList;
    }

    public void setFindDataList(List<DeviceFindData> findDataList) {
        this.findDataList = findDataList;
    }

    public boolean isMesh() {
        return isMesh;
    }

    public void setMesh(boolean mesh) {
        isMesh = mesh;
    }
}
