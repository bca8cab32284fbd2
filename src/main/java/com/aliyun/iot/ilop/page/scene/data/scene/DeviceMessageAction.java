/*
 * Carries a list of device messages plus device identity and display fields, and moves them
 * through an Android Parcel. The list is written as a typed list and rebuilt with the message
 * type's own creator, followed by six strings in fixed order. No equals override is shown, so
 * instances compare by identity.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.iot.ilop.page.scene.data.DeviceMessage;

import java.util.List;

public class DeviceMessageAction extends TCA implements Parcelable{

    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through as null
     * rather than as an empty list.
     */
    public List<DeviceMessage> deviceMessageList;
    public String image;
    public String iotId;
    public String nickName;
    public String productKey;
    public String deviceName;
    public String status;

    public List<DeviceMessage> getDeviceMessageList() {
        return deviceMessageList;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImage() {
        return image;
    }

    public String getIotId() {
        return iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getStatus() {
        return status;
    }

    public void setDeviceMessageList(List<DeviceMessage> deviceMessageList) {
        this.deviceMessageList = deviceMessageList;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * status is left out of the text, so two objects differing only in status print the same.
     */
    @Override
    public String toString() {
        return "DeviceMessageAction{" +
                "deviceMessageList=" + deviceMessageList +
                ", image='" + image + '\'' +
                ", iotId='" + iotId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", productKey='" + productKey + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel reads positionally
     * with no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count and then each element through its own writeToParcel; each
        // DeviceMessage must therefore be parcelable as its CREATOR expects.
        dest.writeTypedList(this.deviceMessageList);
        dest.writeString(this.image);
        dest.writeString(this.iotId);
        dest.writeString(this.nickName);
        dest.writeString(this.productKey);
        dest.writeString(this.deviceName);
        dest.writeString(this.status);
    }

    public DeviceMessageAction() {
    }

    /**
     * Reads the list first, then image, iotId, nickName, productKey, deviceName and status,
     * mirroring writeToParcel.
     */
    public DeviceMessageAction(Parcel in) {
        // DeviceMessage.CREATOR rebuilds each element; the count written earlier decides how many
        // are read.
        this.deviceMessageList = in.createTypedArrayList(DeviceMessage.CREATOR);
        this.image = in.readString();
        this.iotId = in.readString();
        this.nickName = in.readString();
        this.productKey = in.readString();
        this.deviceName = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<DeviceMessageAction> CREATOR = new Parcelable.Creator<DeviceMessageAction>() {
        @Override
        public DeviceMessageAction createFromParcel(Parcel source) {
            return new DeviceMessageAction(source);
        }

        @Override
        public DeviceMessageAction[] newArray(int size) {
            return new DeviceMessageAction[size];
        }
    };
}
