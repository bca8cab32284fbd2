/*
 * Room model extended with a check flag, which can be copied from a plain room model and sent
 * through a Parcel. buildAddRoomData returns an entry with empty id and name and with order and
 * device count both set to 99.
 */
package com.aliyun.iot.ilop.page.device.room.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.iot.modules.api.model.RoomModel;

import java.io.Serializable;

public class RoomData extends RoomModel implements Serializable, Parcelable {

    public static RoomData buildAddRoomData(){
        RoomData roomData = new RoomData();
        roomData.setRoomId("");
        roomData.setName("");
        roomData.setOrder(99);
        roomData.setDeviceCnt(99l);
        return roomData;
    }

    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public RoomData() {
    }

    /**
     * Copies each room field from the given model and starts unchecked.
     */
    public RoomData(RoomModel roomModel) {
        setCheck(false);
        setBackgroudImage(roomModel.getBackgroudImage());
        setDeviceCnt(roomModel.getDeviceCnt());
        setDeviceOnlineCnt(roomModel.getDeviceOnlineCnt());
        setName(roomModel.getName());
        setOrder(roomModel.getOrder());
        setRoomId(roomModel.getRoomId());
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, background image,
     * online count, order, device count, flag. A Parcel is read back by position, so adding or
     * reordering a field means changing both places.
     */
    public RoomData(Parcel in) {
        setRoomId(in.readString());
        setName(in.readString());
        setBackgroudImage(in.readString());
        setDeviceOnlineCnt(in.readInt());
        setOrder(in.readInt());
        setDeviceCnt(in.readLong());
        // The flag travels as one byte, and any nonzero value reads back as true.
        this.isCheck = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getRoomId());
        dest.writeString(getName());
        dest.writeString(getBackgroudImage());
        dest.writeInt(getDeviceOnlineCnt());
        dest.writeInt(getOrder());
        dest.writeLong(getDeviceCnt());
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    /**
     * Used by Android to rebuild instances from a Parcel; createFromParcel goes through the Parcel
     * constructor.
     */
    public static final Creator<RoomData> CREATOR = new Creator<RoomData>() {
        @Override
        public RoomData createFromParcel(Parcel in) {
            return new RoomData(in);
        }

        @Override
        public RoomData[] newArray(int size) {
            return new RoomData[size];
        }
    };
}
