/*
 * Brief description of one device that can also pass between Android components as a Parcelable.
 * writeToParcel writes the five strings in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. A field added to one must be added at the
 * same position in the other, or values land in the wrong fields.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class DeviceSnippet extends BaseApiResponse implements Parcelable {

    public String image;
    public String iotId;
    public String nickName;
    public String productKey;
    public String deviceName;

    public DeviceSnippet() {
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

    public String getDeviceName() {
        return deviceName;
    }


    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is the wire order: image, iotId, nickName, productKey, deviceName; the flags
        // argument is not consulted.
        parcel.writeString(this.image);
        parcel.writeString(this.iotId);
        parcel.writeString(this.nickName);
        parcel.writeString(this.productKey);
        parcel.writeString(this.deviceName);
    }

    public DeviceSnippet(Parcel parcel) {
        this.image = parcel.readString();
        this.iotId = parcel.readString();
        this.nickName = parcel.readString();
        this.productKey = parcel.readString();
        this.deviceName = parcel.readString();
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<DeviceSnippet> CREATOR = new Parcelable.Creator<DeviceSnippet>() {
        @Override
        public DeviceSnippet createFromParcel(Parcel source) {
            return new DeviceSnippet(source);
        }

        @Override
        public DeviceSnippet[] newArray(int size) {
            return new DeviceSnippet[size];
        }
    };
}
