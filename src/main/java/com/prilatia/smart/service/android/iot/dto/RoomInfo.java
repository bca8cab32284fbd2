/*
 * Describes a room with its id, name, total and online device counts, creation time in
 * milliseconds and background image, and carries it between Android components as a Parcelable.
 * writeToParcel emits two strings, two ints, a long and a final string. readFromParcel and the
 * Parcel constructor read that exact sequence, so each position needs the matching typed read.
 */
package com.prilatia.smart.service.android.iot.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class RoomInfo implements Parcelable {

    /**
     * 房间id
     */
    private String roomId;

    /**
     * 名称
     */
    private String name;

    /**
     * 设备总数
     */
    private int deviceCnt;

    /**
     * 在线设备数
     */
    private int deviceOnlineCnt;

    /**
     * 创建毫秒数
     */
    private long createMillis;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public long getCreateMillis() {
        return createMillis;
    }

    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }

    /**
     * The backing field is declared below these accessors; where it sits in the class changes
     * nothing, but in the parcel it is the last value.
     */
    public String getBackgroudImage() {
        return backgroudImage;
    }

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }

    /**
     * 背景图
     */
    private String backgroudImage;

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(name);
        dest.writeInt(deviceCnt);
        dest.writeInt(deviceOnlineCnt);
        dest.writeLong(createMillis);
        dest.writeString(backgroudImage);
    }

    /**
     * Overwrites every field of this instance, so call it only on a parcel positioned at data
     * written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        roomId = in.readString();
        name = in.readString();
        deviceCnt = in.readInt();
        deviceOnlineCnt = in.readInt();
        createMillis = in.readLong();
        backgroudImage = in.readString();
    }

    public RoomInfo() {
    }

    public RoomInfo(Parcel in) {
        this.roomId = in.readString();
        this.name = in.readString();
        this.deviceCnt = in.readInt();
        this.deviceOnlineCnt = in.readInt();
        this.createMillis = in.readLong();
        this.backgroudImage = in.readString();
    }
}
